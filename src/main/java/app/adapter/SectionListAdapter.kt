/*
 * Shows a list of sections, where each section is itself a list of DynamicSectionItem bound to one
 * SectionViewHolder filling the RecyclerView. New data comes in through submitSections and is
 * diffed off the main thread by AsyncListDiffer, which then dispatches the changes to this
 * adapter. The item count and binding both read the differ's current list, so they reflect the
 * last finished diff, not the last submitted list. Holders are destroyed when recycled.
 */
package app.adapter

import alert.ui.DynamicSectionCarouselViewHolder
import alert.ui.SectionViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.CarouselItemListBinding
import dynamiccontent.DynamicSectionItem

class SectionListAdapter(
    private val listener: DynamicSectionCarouselViewHolder.CarouselListener
) : RecyclerView.Adapter<SectionViewHolder>() {

    private val diffCallback = SectionDiffCallback()
    /**
     * The differ is bound to this adapter. Updates therefore reach RecyclerView only through
     * submitSections, never by changing a list directly.
     */
    private val differ = AsyncListDiffer<List<DynamicSectionItem>>(this, diffCallback)

    /**
     * Returns the size of the last applied section list, which can lag right after a submit.
     */
    fun getSectionCount() = itemCount

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.setItems(differ.currentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val binding = CarouselItemListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Each section fills the RecyclerView in both directions.
        binding.root.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        // Every holder shares the one listener passed to the adapter.
        return SectionViewHolder(binding, listener)
    }

    override fun onViewRecycled(holder: SectionViewHolder) {
        // Holder cleanup runs before the base class handles recycling, so a reused holder starts
        // from a destroyed state until setItems is called again.
        holder.destroy()
        super.onViewRecycled(holder)
    }

    fun submitSections(data: List<List<DynamicSectionItem>>) {
        // The diff runs asynchronously, so currentList and getItemCount change only after it
        // finishes. Submitting the same list instance again is ignored by AsyncListDiffer.
        differ.submitList(data)
    }

    override fun getItemCount(): Int = differ.currentList.size

    class SectionDiffCallback : DiffUtil.ItemCallback<List<DynamicSectionItem>>() {
        override fun areItemsTheSame(
            oldItem: List<DynamicSectionItem>,
            newItem: List<DynamicSectionItem>
        ): Boolean {
            // An empty old section never matches, so it is always treated as removed and
            // re-inserted. When the old section is non-empty and the sizes match, the new one is
            // non-empty too, which makes first() safe.
            return if (oldItem.isEmpty()) {
                false
            } else {
                when {
                    oldItem.size != newItem.size -> false
                    else -> {
                        // Identity rests on equal size plus the hashCode of the first element. For
                        // example, old [A, B] and new [A, C] count as the same section, while [A]
                        // and [A, B] count as different and are replaced rather than updated.
                        oldItem.first().hashCode() == newItem.first().hashCode()
                    }
                }
            }
        }

        override fun areContentsTheSame(
            oldItem: List<DynamicSectionItem>,
            newItem: List<DynamicSectionItem>
        ): Boolean {
            // The same empty and size guards as in areItemsTheSame keep this check consistent with
            // it.
            return if (oldItem.isEmpty()) {
                false
            } else {
                when {
                    oldItem.size != newItem.size -> false
                    else -> {
                        // Every element is compared, so a change anywhere in a matched section
                        // causes it to be rebound.
                        oldItem == newItem
                    }
                }
            }
        }
    }
}
