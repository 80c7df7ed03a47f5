/*
 * Shows a list of categories in a RecyclerView in one of two row layouts, chosen by
 * isThemedComment, and lets the user toggle each category's favourite flag. onCreateViewHolder
 * inflates the chosen binding and sets userPreferences, which bind later reads to choose the image
 * format. bind fills in the title and image and hooks the row's click to onItemClick. onItemClick
 * flips isFavourite on the Category object itself, refreshes only the clicked holder's check mark
 * and reports to listener, so listener must be assigned before the first click.
 */
package app.topic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.galtetro.app.R
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import app.binding.TopicHorizontalItemBinding
import app.binding.TopicItemBinding
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import app.util.replaceSize
import app.topic.listener.CategoryListener

class CategoryAdapter(
    val isSelectable: Boolean = false,
    private val isThemedComment: Boolean = false
) : ListAdapter<Category, CategoryAdapter.CategoryViewHolder>(CategoryDiffCallback()) {
    /**
     * Must be set by the owner before any click, because onCategoryClick is called on every click
     * whether or not isSelectable is true.
     */
    lateinit var listener: CategoryListener
    /**
     * Assigned in onCreateViewHolder, so it is ready by the time bind reads useWebpImages.
     */
    lateinit var userPreferences: UserPreferences

    /**
     * Copies the incoming list into a new mutable list, then forces a full rebind of every row
     * after the diff is queued.
     */
    override fun submitList(list: List<Category>?) {
        super.submitList(list?.toMutableList())
        notifyDataSetChanged()
    }

    fun updateList(newList: List<Category>) {
        submitList(newList)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        userPreferences = UserPreferences(parent.context, Gson())
        return if (isThemedComment) {
            ThemedCategoryHolder(
                TopicHorizontalItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        } else {
            CategoryHolder(
                TopicItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }
    }

    /**
     * Common base so the adapter can hold either row type and call bind without knowing which
     * layout it has.
     */
    abstract inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(category: Category, position: Int)
    }

    inner class CategoryHolder(private val binding: TopicItemBinding) :
        CategoryViewHolder(binding.root) {

        private val imageLoader by lazy {
            ImageLoader(itemView.context, ImageLoaderConfig(itemView.context))
        }

        /**
         * When isSelectable is false the row's selected look and check mark are left untouched, so
         * selection only shows in selectable mode.
         */
        fun updateSelection(isSelected: Boolean) {
            if (isSelectable) {
                binding.topicSelectorBackground.isSelected = isSelected
                if (isSelected) {
                    binding.checkImage.visibility = View.VISIBLE
                } else {
                    binding.checkImage.visibility = View.GONE
                }
            }
        }

        override fun bind(category: Category, position: Int) {
            binding.root.context?.let { context ->
                binding.topicTitle.text = category.getLocalizedTitle(context)

                // Only image values starting with http are loaded over the network; any other
                // value is treated as a local resource looked up through getImageResourceId.
                if (category.image.startsWith("http")) {
                    // The requested size is 168dp by 84dp, converted to pixels for this screen's
                    // density before replaceSize writes it into the URL.
                    val widthAndHeight = AppUtils.dpToPx(itemView.context, 168f).toString()
                    val heightAndHeight = AppUtils.dpToPx(itemView.context, 84f).toString()
                    val img =
                        when ((position + 4) % 4) {
                            1 -> R.drawable.img_topic_disco
                            2 -> R.drawable.img_topic_soul
                            3 -> R.drawable.img_topic_travel
                            else -> R.drawable.img_topic_pop_rock
                        }
                    imageLoader
                        .network {
                            url {
                                category.image.replaceSize(
                                    widthAndHeight,
                                    heightAndHeight,
                                    userPreferences.useWebpImages
                                )
                            }
                            placeholder { img }
                            fallback { img }
                        }
                        .into(binding.topicImage)
                } else {
                    imageLoader
                        .resource { textColor { category.getImageResourceId(context) } }
                        .into(binding.topicImage)
                }
                // Set again on every bind because holders are reused, so a recycled row does not
                // keep the previous category's check mark.
                updateSelection(category.isFavourite)
                // The click listener is replaced on each bind so a click acts on the category this
                // row now shows.
                binding.root.setOnClickListener {
                    onItemClick(category, this@CategoryAdapter, this@CategoryHolder, context, it)
                }
            }
        }
    }

    /**
     * Same binding logic as CategoryHolder but with the horizontal layout, whose title view is
     * topicText.
     */
    inner class ThemedCategoryHolder(private val binding: TopicHorizontalItemBinding) :
        CategoryViewHolder(binding.root) {

        private val imageLoader by lazy {
            ImageLoader(itemView.context, ImageLoaderConfig(itemView.context))
        }

        fun updateSelection(isSelected: Boolean) {
            if (isSelectable) {
                binding.topicSelectorBackground.isSelected = isSelected
                if (isSelected) {
                    binding.checkImage.visibility = View.VISIBLE
                } else {
                    binding.checkImage.visibility = View.GONE
                }
            }
        }

        override fun bind(category: Category, position: Int) {
            itemView.context?.let { context ->
                binding.topicText.text = category.getLocalizedTitle(context)

                if (category.image.startsWith("http")) {
                    val widthAndHeight = AppUtils.dpToPx(itemView.context, 168f).toString()
                    val heightAndHeight = AppUtils.dpToPx(itemView.context, 84f).toString()
                    val img =
                        when ((position + 4) % 4) {
                            1 -> R.drawable.img_topic_disco
                            2 -> R.drawable.img_topic_soul
                            3 -> R.drawable.img_topic_travel
                            else -> R.drawable.img_topic_pop_rock
                        }
                    imageLoader
                        .network {
                            url {
                                category.image.replaceSize(
                                    widthAndHeight,
                                    heightAndHeight,
                                    userPreferences.useWebpImages
                                )
                            }
                            placeholder { img }
                            fallback { img }
                        }
                        .into(binding.topicImage)
                } else {
                    imageLoader
                        .resource { textColor { category.getImageResourceId(context) } }
                        .into(binding.topicImage)
                }
                updateSelection(category.isFavourite)

                binding.root.setOnClickListener {
                    onItemClick(category, this@CategoryAdapter, this@ThemedCategoryHolder, context, it)
                }
            }
        }
    }

    /**
     * Applies a click from either holder type: it enforces the favourite limit, updates the row's
     * selection state and notifies the listener.
     */
    private fun onItemClick(
        category: Category,
        adapter: CategoryAdapter,
        holder: CategoryViewHolder,
        context: Context,
        view: View
    ) {
        // The value the click asks for, the opposite of the current flag.
        val isFavourite = !category.isFavourite

        // Counts favourites in the adapter's current list before the change, so when an item is
        // being unselected the count still includes it.
        val favouriteTopics =
            adapter.currentList.filter { it.isFavourite }.size

        // At most five topics can be marked as favourites
        if (isFavourite && favouriteTopics >= 5) {
            // The limit only applies when turning a favourite on, so unselecting is always
            // allowed; for example, with five favourites a click on a sixth leaves it unchanged
            // and, in selectable mode, sends the max-reached message.
            if (adapter.isSelectable) {
                adapter.listener.onMaxReached(context.getString(R.string.topics_max_reached))
            }
        } else {
            // Changes the shared Category object in place, so currentList reflects the new flag
            // without a new list being submitted.
            category.isFavourite = isFavourite
            // Only the clicked holder is redrawn directly; no notify call is made for this row.
            if (holder is CategoryHolder) {
                (holder as? CategoryHolder)?.updateSelection(category.isFavourite)
            }
            if (holder is ThemedCategoryHolder) {
                (holder as? ThemedCategoryHolder)?.updateSelection(category.isFavourite)
            }

            // Counted again after the change; for example, going from two favourites to three
            // reports 3.
            val selectedItemsCount =
                adapter.currentList.filter { it.isFavourite }.size

            if (adapter.isSelectable) {
                adapter.listener.onSelectedCountChanged(selectedItemsCount)
            }
        }
        // Reached on both branches, including when the limit blocked the change.
        adapter.listener.onCategoryClick(category)
    }
}
