/*
 * Loads repository data from disk or from the cloud one page at a time, and emits it as Result
 * objects through the BaseUseCase pipeline. The mapper turns data entities into view entities,
 * either item by item with their index or as a whole list. The kept list is then handed back to
 * the mapper through setCurrentData. With cloudFirst on a CLOUD source, nothing is mapped and only
 * the item count is emitted. setPage must come before execute, because createSource reads page
 * when the subscription starts.
 */
package app.datasource

import com.vicpin.cleanrecycler.repository.datasource.CRDataSource
import com.vicpin.cleanrecycler.view.interfaces.CollectionMapper
import io.reactivex.Flowable
import repository.Repository
import com.vicpin.cleanrecycler.view.interfaces.EntityMapper
import com.vicpin.cleanrecycler.view.interfaces.Mapper

class DataSourceLoader<ViewEntity : Any, DataEntity>(
    private val repository: Repository<DataEntity, *>,
    mapper: Mapper<ViewEntity, in DataEntity>?,
    private val source: CRDataSource,
    private val cloudFirst: Boolean)
    : BaseUseCase<Result<ViewEntity>>() {

    /**
     * Unchecked cast that narrows the constructor's contravariant mapper type to exactly
     * DataEntity input.
     */
    private val mapper = mapper as Mapper<ViewEntity, DataEntity>?
    private var page: Int = 0
    private var items = listOf<ViewEntity>()


    private fun mapItems(items: List<DataEntity>): List<ViewEntity> {
        val mappedItems = mapper?.let {
            when (it) {
                is EntityMapper<*, *> -> {
                    items.mapIndexed { index, data ->
                        (it as EntityMapper<ViewEntity, DataEntity>).doTransform(index, data)
                    }
                }
                else -> (it as CollectionMapper<ViewEntity, DataEntity>).doTransform(items)
            }
        } ?: try {
            items.map { it as ViewEntity }
        } catch (e: Exception) {
            throw IllegalArgumentException("You should provide a mapper class with cleanRecyclerView.setMapper()")
        }

        publishItems(mappedItems)
        return mappedItems
    }

    private fun publishItems(mappedItems: List<ViewEntity>) {
        // Disk loads replace the kept list. Non-cloudFirst cloud loads append pages, so page 0
        // with 10 items followed by page 1 with 5 items leaves 15.
        if(source == CRDataSource.DISK){
            items = mappedItems
            mapper?.setCurrentData(items)
        }
        else if(!cloudFirst && source == CRDataSource.CLOUD)
        {
            // Pages after the first are joined with the items loaded before
            items = if(page==0) mappedItems else items + mappedItems
            mapper?.setCurrentData(items)
        }
    }

    override fun createSource(): Flowable<Result<ViewEntity>> {
        loading = true
        val itemsDataFlow = when (source) {
            CRDataSource.DISK -> repository.loadFromDisk()
            CRDataSource.CLOUD -> repository.loadFromCloud(page)
        }
        return if (cloudFirst && source == CRDataSource.CLOUD) {
            itemsDataFlow.map {items ->  SizeResultMapper.SIZE_MAPPER.apply(items) as Result<ViewEntity> }
        } else {
            itemsDataFlow
                .map { items ->  mapItems(items) }
                .map(ResultMapper.RESULT_MAPPER as ResultMapper<ViewEntity>)
        }
    }

    fun setPage(page: Int): DataSourceLoader<ViewEntity, DataEntity> {
        this.page = page
        return this
    }
}
