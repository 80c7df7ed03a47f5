package app.topic

import com.galtetro.app.topic.data.model.Category

/**
 * A listener for the interaction with topic selection
 */
interface TopicSelectionListener {
    /**
     * Each callback carries its own payload: a position, a Category, or the current query text.
     */
    fun onItemSelected(position: Int)
    fun onCategorySelected(category: Category)
    fun onQueryChanged(query: String)
}
