/*
 * Hosts a vertical list of dynamic section items inside one outer row, feeding them through a
 * SectionItemTypeMapper whose customListener is the carousel listener passed in. The init block
 * injects trackingEventHandler before setting up the list, because paging-based tracking is
 * attached there. bindData resets tracking before swapping items, refresh asks the handler to emit
 * the visible positions again, and destroy releases the handler.
 */
package alert.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SectionItemTypeMapper
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.binding.CarouselItemListBinding
import app.decoration3.SectionDividerDecoration
import app.player.injection.SelectionListener
import com.galtetro.app.GaltetroApplication
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import dynamiccontent.DynamicSectionItem
import dynamiccontent.Refreshable
import logging.Logger
import viewutil.forEachVisibleItem
import javax.inject.Inject

class SectionViewHolder(val binding: CarouselItemListBinding,
                        val listener: DynamicSectionCarouselViewHolder.CarouselListener): RecyclerView.ViewHolder(binding.root), SelectionListener, Refreshable {

    private val sectionList: RecyclerView by lazy { binding.sectionList }

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    private val context: Context by lazy { itemView.context }
    /**
     * Created lazily on first use in setupRecyclerView; the divider decoration and the list share
     * this one instance.
     */
    private val adapter by lazy { SectionItemTypeMapper().apply {
        customListener = listener
    } }

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        // Must follow inject: setupPaging uses the lateinit trackingEventHandler, which would
        // throw if read before injection.
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        sectionList.layoutManager = LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false)
        sectionList.addItemDecoration(SectionDividerDecoration(context, adapter))
        sectionList.adapter = adapter

        setupPaging()
    }

    private fun setupPaging() {
        // The lambda maps an adapter position to the content to track: audio, podcast and playlist
        // items yield their content, while any other item or a position past the end of data
        // yields null. The origin comes from the listener and 20 is passed as given.
        trackingEventHandler.setTrackerToRecyclerView(sectionList, { position ->
            val item = adapter.data.getOrNull(position)
            val content: AssociatedContent? = when (item) {
                is DynamicSectionItem.AudioItem -> (item as DynamicSectionItem.AudioItem).audioView.audio
                is DynamicSectionItem.PodcastItem -> (item as DynamicSectionItem.PodcastItem).podcast
                is DynamicSectionItem.PlaylistItem -> (item as DynamicSectionItem.PlaylistItem).playlist
                else -> null
            }

            Logger.log("TrackerTest Paged Hybrid pos:$position ${content?.debugReference()}")

            content
        }, listener.getOrigin(), 20)
    }

    fun bindData(data: List<DynamicSectionItem>) {
        trackingEventHandler.reset()
        adapter.items = data
    }

    override fun deselectItem() {
        // Visible holders that implement SelectionListener deselect themselves directly; rows off
        // screen are handled by the range notifications below.
        sectionList.forEachVisibleItem {
            (sectionList.findViewHolderForAdapterPosition(it) as? SelectionListener)?.deselectItem()
        }

        // Without a LinearLayoutManager all three values fall back to 0, so neither range
        // notification fires.
        var firstVisibleItem = (sectionList.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        val lastVisibleItem = (sectionList.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
        val totalItemCount = (sectionList.layoutManager as? LinearLayoutManager)?.getItemCount() ?: 0

        // Items outside the visible range are rebound so they also lose their selection
        if (firstVisibleItem > 0) {
            sectionList.adapter?.notifyItemRangeChanged(0, firstVisibleItem)
        }

        // Example: with 10 items and rows 3 to 6 visible, rows 0 to 2 were notified above, and
        // here the range starts at 7 with count 10 - 6 - 1 = 3, covering rows 7, 8 and 9.
        if (lastVisibleItem < totalItemCount) {
            sectionList.adapter?.notifyItemRangeChanged(lastVisibleItem + 1, totalItemCount - lastVisibleItem - 1)
        }
    }

    fun destroy() {
        trackingEventHandler.release()
    }

    override fun refresh() {
        trackingEventHandler.emitVisiblePositions()
    }

    /**
     * Goes through bindData, so tracking is reset here as well.
     */
    fun setItems(itemList: List<DynamicSectionItem>) {
        bindData(itemList)
    }
}
