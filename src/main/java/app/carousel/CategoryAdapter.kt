/*
 * Lists audiobook categories, each row showing a localized title and either a network image or a
 * local resource, and lets a tap toggle the category's favourite flag. The flag lives on the
 * Category objects themselves. Because the submitted copy holds the same objects, currentList
 * reflects each toggle immediately. listener must be assigned before any row is tapped;
 * userPreferences is assigned whenever a holder is created. When selectable is false, rows never
 * show a check mark and the listener only receives onCategorySelected.
 */
package app.carousel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import app.topic.TopicSelectionListener
import app.util.replaceSize
import com.google.gson.Gson
import com.galtetro.app.R
import app.binding.ItemAudiobookCategoryBinding
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences

class CategoryAdapter(val selectable: Boolean = false) : ListAdapter<Category, CategoryAdapter.CategoryViewHolder>(TopicDiffCallback()) {

    lateinit var listener: TopicSelectionListener
    lateinit var userPreferences: UserPreferences

    override fun submitList(list: List<Category>?) {
        // A fresh copy so the differ does not skip a list it already holds
        super.submitList(list?.let { ArrayList(it) })
        // Forces every bound row to rebind, even when the differ reports no change.
        notifyDataSetChanged()
    }

    fun updateCategories(newList: List<Category>) {
        submitList(newList)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = getItem(position)
        holder.bind(category, position)
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // Each created holder replaces this shared field with a new instance; every row reads
        // whichever instance was assigned last.
        userPreferences = UserPreferences(parent.context, Gson())
        val binding = ItemAudiobookCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    inner class CategoryViewHolder(private val binding: ItemAudiobookCategoryBinding) :
            RecyclerView.ViewHolder(binding.root) {

        /**
         * Built lazily once per holder and reused across rebinds.
         */
        private val imageLoader by lazy { ImageLoader(itemView.context, ImageLoaderConfig(itemView.context)) }

        fun bind(category: Category, position: Int) {
            itemView.context?.let { ctx ->
                binding.categoryText.text = category.getLocalizedTitle(ctx)
                // Only an image string beginning with "http" is loaded from the network; any other
                // value is resolved as a local resource.
                if (category.image.startsWith("http")) {
                    // 168 dp and 84 dp are converted to pixel strings and passed to replaceSize
                    // along with the webp preference.
                    val highDp = AppUtils.dpToPx(itemView.context, 168f).toString()
                    val mediumDp = AppUtils.dpToPx(itemView.context, 84f).toString()

                    // Placeholders cycle every four rows. Position 0 gives 0 (pop rock), position 1
                    // gives 1 (disco), position 2 gives 2 (soul), position 3 gives 3 (travel).
                    val defaultRes = when ((position + 4) % 4 ) {
                        1 -> R.drawable.img_topic_disco
                        2 -> R.drawable.img_topic_soul
                        3 -> R.drawable.img_topic_travel
                        else -> R.drawable.img_topic_pop_rock
                    }

                    imageLoader.network {
                        url { category.image.replaceSize(highDp, mediumDp, userPreferences.useWebpImages) }
                        // The same placeholder is shown while the image loads and when it fails.
                        placeholder { defaultRes }
                        error { defaultRes }
                    }.into(binding.categoryImage)
                } else {
                    // For a local image, the resource comes from getImageResourceId and is applied
                    // as a color.
                    imageLoader.resource { color { category.getImageResourceId(ctx) } }.into(binding.categoryImage)
                }

                // Applied on every bind, since a recycled holder may still show the previous row's
                // selection.
                updateSelection(category.isFavourite)
                binding.root.setOnClickListener {
                    val newSelectedValue = !category.isFavourite
                    // This count is taken before the flip.
                    val currentLikedTopics = currentList.filter { it.isFavourite }.size
                    // At most five topics can be marked at once
                    val maxReached = newSelectedValue && currentLikedTopics >= 5

                    // Example: with five favourites, tapping an unmarked row leaves it unchanged
                    // and, if selectable, sends the max-reached text; tapping a marked row still
                    // unmarks it, leaving four.
                    if (maxReached) {
                        if (selectable) {
                            listener.onQueryChanged(ctx.getString(R.string.topics_max_reached))
                        }
                    } else {
                        category.isFavourite = newSelectedValue
                        updateSelection(category.isFavourite)
                        // Recounted after the flip, so marking a fourth topic reports 4.
                        val count = currentList.filter { it.isFavourite }.size
                        if (selectable) {
                            listener.onItemSelected(count)
                        }
                    }
                    // Called in both branches, even when the limit blocked the change.
                    listener.onCategorySelected(category)
                }
            }
        }

        private fun updateSelection(selected: Boolean) {
            // When not selectable, a row's look never changes with its favourite flag.
            if (this@CategoryAdapter.selectable) {
                binding.selectorBackground.isSelected = selected
                binding.checkImage.visibility = if (selected) View.VISIBLE else View.GONE
            }
        }
    }
}
