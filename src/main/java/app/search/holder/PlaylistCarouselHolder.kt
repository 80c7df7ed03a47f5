/*
 * Binds a search-results row of playlists to a RecyclerView and implements the carousel
 * presenter's view interface. Injection in init comes first; the first setGridLayout call then
 * builds the adapter, layout manager, spacing and click wiring once and starts visibility
 * tracking, while later calls only re-register tracking. setPlaylists feeds that adapter, so it
 * does nothing until setGridLayout has run. The header, the see-all button and navigation are set
 * through the other view methods, and destroy releases the tracking handler.
 */
package app.search.holder

import adapter.BaseViewHolder
import adapter.GenericAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.explore.SearchListsFragment
import app.home2.PlaylistViewHolder
import app.listing.AudioListView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.search.presentation.view.ViewMorePlaylistsFragment
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.SpacingItemDecoration
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.measureLayoutWidth
import com.galtetro.app.util.calculateGridColumns
import com.vicpin.cleanrecycler.view.GridLayoutManagerWrapper
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import search.presenter.PlaylistCarouselPresenter
import java.text.NumberFormat
import javax.inject.Inject

class PlaylistCarouselHolder(containerView: View) :
    BaseViewHolder<SearchItemView.PlaylistCarousel>(containerView),
    PlaylistCarouselPresenter.PlaylistCarouselView {

    /**
     * lateinit, so any use before the injection in init throws; injection happens in the
     * constructor, so the presenter is ready before any override runs.
     */
    @Inject override lateinit var presenter: PlaylistCarouselPresenter

    /**
     * Views are looked up lazily on first access and cached for the holder's lifetime.
     */
    private val list by lazy { itemView.findViewById<RecyclerView>(R.id.list) }
    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val titleView by lazy { itemView.findViewById<TextView>(R.id.title) }
    @Inject lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * Stays null until the first setGridLayout call and is only assigned there, which the null
     * check in setGridLayout relies on.
     */
    var adapter: GenericAdapter<AudioPlaylist>? = null
        private set
    /**
     * Must run before anything reads presenter or trackingEventHandler, since both are lateinit.
     */
    init {
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
    }

    /**
     * The measured width of adapter_generic_item. It feeds the grid column count.
     */
    private val itemWidth: Int
        get() = context.measureLayoutWidth(R.layout.adapter_generic_item)

    // Registers the list so the visible playlists get tracked
    private fun loadItems() {
        // The lambda maps a visible position to its playlist; getOrNull gives null for a position
        // outside the current data, and a null adapter also gives null.
        trackingEventHandler.trackRecyclerView(list,
            { index -> adapter?.data?.getOrNull(index)?.getAudioPlaylist() }, Origin.SEARCH_RESULTS_FRAGMENT
        )
    }

    override fun setGridLayout(isGrid: Boolean, accentColor: Int) {
        // One-time setup guard: layout manager, item decorations and the click listener are added
        // only here, so repeat calls don't stack decorations; on later calls isGrid and
        // accentColor are ignored and only tracking is refreshed.
        if (adapter == null) {
            adapter = GenericAdapter<AudioPlaylist>(PlaylistViewHolder::class, accentColor).apply {
                setCustomListener(object : PlaylistViewHolder.PlaylistActionListener {
                    override fun getEventFactory(): CustomFirebaseEventFactory? {
                            return CustomFirebaseEventFactory.SRS
                        }

                    // The holder's own listener gets refresh2 when it is an AudioListView; the
                    // click is then passed to the presenter with its position.
                    override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) {
                        (this@PlaylistCarouselHolder.customListener as? AudioListView)?.refresh2()
                        presenter.onPlaylistClick(playList, position)
                    }

                    override fun onRemoveClick() {
                        (this@PlaylistCarouselHolder.customListener as? AudioListView)?.refresh2()
                    }
                    override fun onRadioSelected(trackable: AssociatedContent) = Unit

                })
            }
            // Grid mode lays items out in columns sized from the measured item width; otherwise
            // the list scrolls horizontally in one row.
            if (isGrid) {
                val columns = context.calculateGridColumns(itemWidth)
                list.layoutManager = createGridLayoutManager(columns)
                list.addItemDecoration(
                    SpacingItemDecoration(
                        context.resources.getDimension(R.dimen.content_padding).toInt(),
                        20
                    )
                )
            } else {
                list.layoutManager = LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false)
                list.addItemDecoration(
                    HorizontalSpacingItemDecoration(
                        context.resources.getDimension(R.dimen.small_padding).toInt(),
                        context.resources.getDimension(R.dimen.content_spadding).toInt()
                    )
                )
            }
            // The adapter is attached only after the layout manager is set.
            list.adapter = adapter
            // The scroll tweak applies only to the horizontal layout.
            if (!isGrid) {
                list.improveHorizontalScroll()
            }
            showMoreButton.onClick {
                presenter.onSeeAllClick()
            }
            loadItems()
        } else {
            loadItems()
        }
    }

    /**
     * Data is dropped if setGridLayout has not yet created the adapter.
     */
    override fun setPlaylists(data: List<AudioPlaylist>) {
        adapter?.setData(data)
    }

    private fun createGridLayoutManager(maxColumns: Int): RecyclerView.LayoutManager {
        return GridLayoutManagerWrapper(context, maxColumns)
    }

    override fun showSearchQuery(query: String) {
        val activity = MainActivity.getInstance()
        activity?.replaceFragment(SearchListsFragment.newInstance(query))
    }

    override fun showTitle(withResultCount: Boolean, resultsCount: Int) {
        val title = if (withResultCount) {
            // The count is formatted for the default locale, so in a US English locale 1234
            // becomes "1,234" and the title reads "<lists title> (1,234)".
            val formattedCount = NumberFormat.getInstance().format(resultsCount)
            context.getString(R.string.myGaltetro_lists) + " ($formattedCount)"
        } else {
            context.getString(R.string.myGaltetro_lists)
        }
        titleView.text = title
        titleView.visibility = View.VISIBLE
        // This also makes the see-all button visible, so hideMoreButton must come after showTitle
        // for the button to stay hidden.
        showMoreButton.visibility = View.VISIBLE
    }

    override fun hideMoreButton() {
        showMoreButton.setVisible(false)
    }

    /**
     * Hides the see-all button together with the title, unlike hideMoreButton, which leaves the
     * title as it is.
     */
    override fun hideTitle() {
        titleView.visibility = View.GONE
        showMoreButton.visibility = View.GONE
    }

    /**
     * Nothing opens if the holder's listener is not an AudioListView; showSearchQuery instead goes
     * through the MainActivity instance.
     */
    override fun openSearch(query: String) {
        (customListener as? AudioListView)?.showFragment(
            ViewMorePlaylistsFragment.newInstance(query, false, false)
        )
    }

    /**
     * Only the tracking handler is released; the adapter and its data are kept.
     */
    override fun destroy() {
        trackingEventHandler.release()
    }


}
