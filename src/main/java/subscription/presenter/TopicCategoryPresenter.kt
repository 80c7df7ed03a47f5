/*
 * Binds a topic category to its list row by resetting the row, then setting title and thumbnail,
 * and sends the same category back to the view when the row is opened.
 */
package subscription.presenter

import adapter.BasePresenter
import com.galtetro.app.model.TopicCategory

class TopicCategoryPresenter : BasePresenter<TopicCategory, TopicCategoryPresenter.TopicCategoryView>() {

    override fun bind() {
        view?.let {
            it.resetContent()
            it.setTitle(data.title)
            // Only the first thumbnail is used; a category with no thumbs gets an empty string.
            it.setThumb(if (data.thumbs.isNotEmpty()) data.thumbs.first() else "")
        }
    }

    fun openTopicCategory() {
        view?.showTopicCategory(data)
    }

    interface TopicCategoryView {
        fun resetContent()
        fun showTopicCategory(topicCategory: TopicCategory?)
        fun setThumb(thumb: String)
        fun setTitle(title: String)
    }
}
