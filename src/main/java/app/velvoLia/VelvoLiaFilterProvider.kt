/*
 * Exposes the service's subcategory filter list as a Single of FilterItem, passing the service
 * call through unchanged.
 */
package app.velvoLia

import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.data.original.VelvoLiaService
import io.reactivex.Single

class VelvoLiaFilterProvider(private val service: VelvoLiaService) {
    fun getFilters(): Single<List<FilterItem>> {
        return service.getSubcategoryFilter()
    }

}
