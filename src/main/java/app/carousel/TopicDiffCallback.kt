/*
 * Tells DiffUtil how to compare Category rows: the same row when ids match, and unchanged content
 * when Category's equals reports them equal.
 */
package app.carousel

import androidx.recyclerview.widget.DiffUtil
import com.galtetro.app.topic.data.model.Category

class TopicDiffCallback : DiffUtil.ItemCallback<Category>() {

    override fun areItemsTheSame(
        oldItem: Category,
        newItem: Category
    ): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(
        oldItem: Category,
        newItem: Category
    ): Boolean = oldItem == newItem
}
