/*
 * Produces the user's favourite categories as a Single by delegating to the injected favourites
 * repository, with no caching of its own.
 */
package app.explore.factories

import app.presenter2.SingleUseCase
import app.topic.category.CategoryFavoritesRepository
import com.galtetro.app.topic.data.model.Category
import io.reactivex.Single
import javax.inject.Inject

class ExploreCategoriesUseCase : SingleUseCase<List<Category>>() {

    /**
     * This must be injected before createSource runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var repository: CategoryFavoritesRepository

    override fun createSource(): Single<List<Category>> =
        repository.fetchFavouriteCategories()

}
