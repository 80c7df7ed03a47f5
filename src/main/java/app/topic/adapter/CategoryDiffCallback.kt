/*
 * Lets DiffUtil treat two categories as one item when their ids match, and as unchanged when they
 * are equal.
 */
package app.topic.adapter

import androidx.recyclerview.widget.DiffUtil
import com.galtetro.app.topic.data.model.Category

class CategoryDiffCallback : DiffUtil.ItemCallback<Category>(){
    override fun areItemsTheSame(oldItem: Category, newItem: Category) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Category, newItem: Category) = oldItem == newItem
}
