/*
 * Binds one cell of the topic-category grid as the view side of TopicCategoryPresenter. The
 * presenter pushes the title, the thumb and resets to it, and a tap asks the presenter to open the
 * category. The presenter answers through showTopicCategory.
 */
package viewholder

import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ext.loadImageWithPlaceholder
import app.mysubscriptions.TopicCategoryFragment
import com.galtetro.app.R
import com.galtetro.app.model.TopicCategory
import com.galtetro.app.ui.MainActivity
import subscription.presenter.TopicCategoryPresenter
import torvenor.bajoca.lib.onClick

/**
 * Cell of the new-subscription grid: a topic category's title over its first thumb. Tapping it
 * opens the category's podcasts.
 */
class TopicCategoryViewHolder(containerView: View) : BaseViewHolder<TopicCategory>(containerView),
    TopicCategoryPresenter.TopicCategoryView {

    override val presenter = TopicCategoryPresenter()

    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.topic_name) }
    private val thumbView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.image) }

    init {
        // The listener is set once, when the holder is built, and it asks the presenter rather
        // than holding a category. A recycled holder therefore opens whatever category it shows
        // now.
        itemView.onClick { presenter.openTopicCategory() }
    }

    /**
     * Both views are cleared so a recycled cell does not show the previous category's title or
     * image before the new one is set.
     */
    override fun resetContent() {
        titleView.text = ""
        thumbView.setImageDrawable(null)
    }

    override fun showTopicCategory(topicCategory: TopicCategory?) {
        // Nothing happens when the category is null or no MainActivity instance is available.
        topicCategory?.let { MainActivity.getInstance()?.replaceFragment(TopicCategoryFragment.newInstance(it)) }
    }

    override fun setThumb(thumb: String) {
        thumbView.loadImageWithPlaceholder(url = thumb)
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }
}
