package app.topic.listener

import com.galtetro.app.topic.data.model.Category

/**
 * Told of taps on a topic list (app.topic.adapter.CategoryAdapter): the tapped category, the
 * number of selected categories after a selection change, and the message when the selection
 * limit is reached.
 */
interface CategoryListener {
    fun onMaxReached(message: String)
    fun onSelectedCountChanged(count: Int)
    fun onCategoryClick(topic: Category)
}
