/*
 * Saves a chosen list of categories through the favourites repository as a Completable. The list
 * is set through a chainable setter and defaults to empty.
 */
package app.explore.factories

import app.presenter2.UseCase
import app.topic.category.CategoryFavoritesRepository
import com.galtetro.app.topic.data.model.Category
import io.reactivex.Completable
import javax.inject.Inject

class SaveCategoriesUseCase : UseCase() {
    @Inject lateinit var repository: CategoryFavoritesRepository
    private var categories: List<Category> = arrayListOf()

    /**
     * Uses whatever list is held when this runs, so setCategories must come first.
     */
    override fun createCompletable(): Completable = repository.saveCategories(categories)

    fun setCategories(categories: List<Category>) = apply {
        this.categories = categories
    }
}
