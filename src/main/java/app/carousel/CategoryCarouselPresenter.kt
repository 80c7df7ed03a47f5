/*
 * Presenter for a home carousel of audiobook categories. loadContent sets up the view, converts
 * the row's raw items into Category objects with CategoryAudioBookMapper, sends them to the view,
 * and then sets the title.
 */
package app.carousel

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.home.HomeItem
import app.audiobook.mapping.CategoryAudioBookMapper
import com.galtetro.app.audiobook.presentation.model.BookBisacVo
import com.galtetro.app.topic.data.model.Category
import adapter.BasePresenter

class CategoryCarouselPresenter(private val appAnalytics: AnalyticsTracker, private val context: Context) : BasePresenter<HomeItem.CarouselCategoryAudioBooks, CategoryCarouselPresenter.CategoryCarouselView>() {

    override fun loadContent() {
        view?.setupCarousel()

        view?.showCategories(CategoryAudioBookMapper(context).convertAll(item.items))
        view?.setTitle(getTitle())
    }

    interface CategoryCarouselView {
        fun setupCarousel()
        fun showCategories(categories: List<Category>)
        fun setTitle(title: String)
    }

    /**
     * Combines the tapped category's localized title and id with this carousel's order.
     */
    fun buildCategoryBisacVo(category: Category): BookBisacVo {
        return BookBisacVo(category.getLocalizedTitle(context), category.id, item.carouselData.order)
    }

    fun getTitle(): String {
        // A null carousel name becomes an empty title.
        return item.carouselData.name ?: ""
    }

}
