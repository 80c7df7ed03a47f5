/*
 * Fetches radio categories from the network and replaces the cache with them. If any step fails it
 * falls back to the cached list. An empty final list is turned into an error.
 */
package app.explore.factories

import app.cache.RadioCategoryCacheSource
import com.galtetro.app.data.explore.api.RadioCategoryService
import com.galtetro.app.model.RadioCategory
import app.presenter2.SingleUseCase
import io.reactivex.Single

class RadioCategoriesUseCase(
    private val cloud: RadioCategoryService,
    private val cache: RadioCategoryCacheSource
) : SingleUseCase<List<RadioCategory>>() {

    override fun createSource(): Single<List<RadioCategory>> =
        cloud.getData()
            .doOnSuccess { cache.saveData(clear = true, data = it) }
            .onErrorResumeNext { cache.getData() }
            .flatMap {
                when {
                    it.isEmpty() -> Single.error(Exception("Empty Radio topic list"))
                    else -> Single.just(it)
                }
            }
}
