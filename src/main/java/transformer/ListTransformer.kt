package transformer

import com.vicpin.cleanrecycler.view.interfaces.Mapper

/**
 * Turns a whole list of data entities into the view entities a list shows; [currentData] (from
 * Mapper) is the list shown last, so a subclass can keep state across reloads.
 */
abstract class ListTransformer<ViewEntity, DataEntity> : Mapper<ViewEntity, DataEntity>() {

    abstract fun transform(newData: List<DataEntity>): List<ViewEntity>

    override fun transformAll(items: List<DataEntity>): List<ViewEntity> = transform(items)
}
