package transformer

import com.vicpin.cleanrecycler.view.interfaces.Mapper

/**
 * Turns each data entity of a list into one view entity, in order; the one-by-one counterpart of
 * [ListTransformer].
 */
abstract class BaseTransformer<ViewEntity, DataEntity> : Mapper<ViewEntity, DataEntity>() {

    abstract fun transform(dataEntity: DataEntity): ViewEntity

    override fun transformAll(items: List<DataEntity>): List<ViewEntity> = items.map { transform(it) }
}
