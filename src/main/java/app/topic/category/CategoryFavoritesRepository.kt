/*
 * Keeps the user's favourite categories in step between the remote topic service and the local
 * topic cache. Reads join the service's favourites with the cached subcategories and set
 * isFavourite on each cached category. Writes do the same marking to find the current favourites,
 * remove them remotely, save the new selection remotely, then store it in the cache.
 */
package app.topic.category

import app.ext.logForEach
import com.galtetro.app.topic.data.api.TopicService
import com.galtetro.app.topic.data.cache.TopicCache
import com.galtetro.app.topic.data.model.Category
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class CategoryFavoritesRepository {

    @Inject lateinit var cache: TopicCache
    @Inject lateinit var api: TopicService

    fun fetchFavouriteCategories(): Single<List<Category>> {
        // If the service call fails, favourites become empty, so every category comes back
        // unflagged instead of an error.
        return markFavourites(api.getFavouriteCategories().onErrorReturnItem(ArrayList()))
    }

    private fun markFavourites(favourites: Single<out List<Category>>): Single<List<Category>> {
        // zip waits for both sources; an error from either fails the result. Example: favourite
        // ids {3, 7} and cached ids 1 to 5 give only category 3 flagged.
        return Single.zip(
            favourites,
            cache.subcategories, BiFunction { selectedCategories: List<Category>, allCategories: List<Category> ->
                // Flag every category whose id is among the user's favourites
                val selectedCategoriesId = selectedCategories.map { it.id }.toHashSet()
                // The cached Category objects are changed in place, so earlier flags are
                // overwritten.
                allCategories.forEach { category ->
                    category.isFavourite = selectedCategoriesId.contains(category.id)
                }
                allCategories.logForEach {
                    "Categories id : ${it.id}  name : ${it.title} favorite: ${it.isFavourite}"
                }
                allCategories
            })
    }

    fun saveCategories(toSave: List<Category>): Completable {
        // No error fallback here, so a failed favourites fetch fails the Completable before
        // anything is removed.
        return markFavourites(api.getFavouriteCategories())
            .flatMapCompletable { oldCategories ->
                val updatedSelectedCategories = oldCategories.filter(Category::isFavourite)
                val currentSelectedCategories = toSave.filter(Category::isFavourite)

                updatedSelectedCategories.logForEach {
                    "Categories to delete " +
                            "id ---- ${it.id} " +
                            "name: ${it.title} " +
                            "favorite: ${it.isFavourite}"
                }
                currentSelectedCategories.logForEach {
                    "Categories to save id ---- ${it.id}  " +
                            "name : ${it.title} " +
                            "favorite: ${it.isFavourite}"
                }

                // Steps run in order: remove old, save new, cache new; a failure stops the later
                // steps.
                api.removeFavouriteCategories(updatedSelectedCategories)
                    .andThen(api.saveFavouriteCategories(currentSelectedCategories))
                    .andThen(cache.saveCategoriesAsync(currentSelectedCategories, true))
            }
    }
}
