/*
 * Stores the chosen category and tells the view, which the base class holds as item, what to show.
 * Subcategories are shown only when the category has some and editorial topics are off, and
 * content is shown in every case.
 */
package app.surprise2

import android.content.Context
import app.analytics4.ScreenCache
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import kotlinx.coroutines.launch
import playback.BasePlayer

class ExploreCategoryPresenter constructor(
    private val screenCache: ScreenCache,
    private val userPreferences: UserPreferences,
    private val context: Context
) : BasePlayer<ExploreCategoryPresenter.ExploreCategoryView>() {

    /**
     * Unset until onCategorySelected runs, and reading it earlier throws.
     */
    lateinit var category: Category

    fun onCategorySelected(category: Category) {
        this.category = category
        if (!this.category.isSubCategoriesEmpty() && !userPreferences.isExploreTopicsWithEditorialContent) {
            item?.showSubcategories(this.category.subCategories)
        }
        item?.showContent()
    }

    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setScreen("ExploreCategoryFragment")
        }
    }

    interface ExploreCategoryView {
        fun showSubcategories(categories: List<Category>)
        fun showContent()
    }
}
