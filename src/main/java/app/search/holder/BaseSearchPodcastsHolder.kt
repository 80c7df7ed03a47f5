/*
 * Shows the podcast or audiobook block of search results, driven by PodcastsPresenter through the
 * PodcastsView callbacks that set the title, build the list, fill it and navigate. Injection runs
 * at construction. setGridLayout must run before setPodcasts, because the adapter it creates is
 * what receives the data. Item events go from PodcastItemHolder to the presenter, and query
 * navigation goes through MainActivity or the customListener. The isAudiobook flag switches the
 * header text and the fragment that openSearch shows.
 */
package app.search.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import adapter.BaseViewHolder

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.SpacingItemDecoration
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.calculateGridColumns
import com.galtetro.app.util.measureLayoutWidth
import com.vicpin.cleanrecycler.view.GridLayoutManagerWrapper
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper

import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible

import java.text.NumberFormat

import javax.inject.Inject

import kotlin.collections.getOrNull

import adapter.GenericAdapter
import app.home.recommendation.PodcastHomeItem
import app.analytics3.TrackingEventHandler
import app.explore.SearchPodcastFragment
import app.explore.SearchResultsFragment
import app.home2.PodcastItemHolder
import app.listing.AudioListView
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import search.presenter.PodcastsPresenter

abstract class BaseSearchPodcastsHolder(containerView: View)
    : BaseViewHolder<SearchItemView.Podcasts>(containerView), PodcastsPresenter.PodcastsView {

    @Inject override lateinit var presenter: PodcastsPresenter
    @Inject lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * This stays null until the first setGridLayout call. It can be read from outside, but only
     * this class assigns it.
     */
    var adapter: GenericAdapter<PodcastHomeItem>? = null
        private set

    /**
     * This flag picks both the header string and the fragment type. It stays false unless
     * setAudiobook changes it.
     */
    private var isAudiobook = false

    init {
        // This fills the lateinit presenter and trackingEventHandler. It has to happen before any
        // view callback, or reading them throws UninitializedPropertyAccessException.
        GaltetroApplication.appComponent.injector(context).inject(this)
    }

    override fun showTitle(overflowTitle: Boolean, resultsCount: Int) {
        var title = if (isAudiobook) {
            context.getString(R.string.audiobooks_category_tag)
        } else {
            context.getString(R.string.search_podcast_header)
        }
        // The count is formatted for the default locale, so 1234 becomes "(1,234)" in English.
        // Without overflowTitle, only the bare header is shown.
        if (overflowTitle) title += " (${NumberFormat.getInstance().format(resultsCount)})"
        titleView.text = title

        titleView.visibility = View.VISIBLE
        showMoreButton.visibility = View.VISIBLE
    }

    fun setAudiobook(isAudiobook: Boolean) {
        this.isAudiobook = isAudiobook
    }

    override fun hideTitle() {
        titleView.visibility = View.GONE
        showMoreButton.visibility = View.GONE
    }

    override fun setGridLayout(isHorizontal: Boolean, podcastColumns: Int) {

        fun setupTrackingEvents(){
            // This maps an adapter position to its podcast for the tracker. A missing adapter or
            // an out-of-range position yields null instead of throwing.
            trackingEventHandler.setTrackerToRecyclerView(podcastsRecyclerView, { adapter?.data?.getOrNull(it)?.podcast }, Origin.SEARCH_RESULTS_FRAGMENT)
        }

        // The adapter, layout manager, decorations and see-all listener are set up only on the
        // first call, so repeated calls do not stack spacing decorations. Tracking is
        // re-registered on every call.
        if (adapter == null) {
            adapter = GenericAdapter(PodcastItemHolder::class, podcastColumns).apply {
                setCustomListener(object : PodcastItemHolder.AnalyticsSource {
                    override val firebaseEventFactory: CustomFirebaseEventFactory get() = CustomFirebaseEventFactory.SRS
                    override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(Origin.SEARCH_RESULTS_FRAGMENT)

                    fun onItemClick() = (this@BaseSearchPodcastsHolder.customListener as? AudioListView)?.refresh2() ?: Unit

                    override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
                        (this@BaseSearchPodcastsHolder.customListener as? AudioListView)?.refresh2()
                        // A subscription refreshes the surrounding list first and then passes the
                        // podcast and its position to presenter.onPodcastClick.
                        presenter.onPodcastClick(podcast, position)
                    }

                    override fun onPodcastSelected(podcast: Podcast) {
                        presenter.saveBeltaTec(podcast)
                    }
                })
            }

            // When true, this builds a grid whose column count comes from how many generic item
            // layouts fit the measured width. When false, it builds one horizontally scrolling
            // row.
            when (isHorizontal) {
                true -> {
                    val nColImages = context.calculateGridColumns(context.measureLayoutWidth(R.layout.adapter_generic_item))
                    podcastsRecyclerView.layoutManager = createLayoutManager(nColImages)

                    podcastsRecyclerView.addItemDecoration(SpacingItemDecoration(context.resources.getDimension(R.dimen.content_padding).toInt(), 20))
                }
                else -> {
                    podcastsRecyclerView.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
                    podcastsRecyclerView.addItemDecoration(HorizontalSpacingItemDecoration(context.resources.getDimension(R.dimen.small_padding).toInt(), context.resources.getDimension(R.dimen.content_spadding).toInt()))
                }
            }

            podcastsRecyclerView.adapter = adapter
            if (!isHorizontal) podcastsRecyclerView.improveHorizontalScroll()

            showMoreButton.onClick {
                presenter.onSeeAllClick()
            }
            setupTrackingEvents()
        } else {
            setupTrackingEvents()
        }
    }

    override fun hideMoreButton() {
        showMoreButton.setVisible(false)
    }

    /**
     * While the adapter is still null, this stores nothing and returns Unit, so data sent before
     * setGridLayout is lost.
     */
    override fun setPodcasts(podcasts: List<Podcast>) = adapter?.setData(podcasts) ?: Unit

    override fun showSearchQuery(query: String) {
        // This always opens a podcast search fragment through MainActivity, whatever isAudiobook
        // is.
        MainActivity.getInstance()?.replaceFragment(SearchPodcastFragment.createInstance(query))
    }

    /**
     * This only acts when customListener is an AudioListView and does nothing otherwise.
     */
    override fun openSearch(query: String) = (customListener as? AudioListView)?.showFragment(createFragment(query)) ?: Unit

    override fun destroy() {
        // This releases the tracker registered in setGridLayout.
        trackingEventHandler.release()
    }

    // Audiobook results open in their own fragment
    private fun createFragment(query: String): Fragment = when {
        !isAudiobook -> SearchPodcastFragment.createInstance(query, showToolbar = false)
        else -> SearchResultsFragment.newInstance(query, showToolbar = false)
    }

    private fun createLayoutManager(columns: Int): RecyclerView.LayoutManager = GridLayoutManagerWrapper(context, columns)

    /**
     * These views are looked up from itemView on first access, not during construction.
     */
    private val podcastsRecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.list) }

    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }

    private val titleView by lazy { itemView.findViewById<TextView>(R.id.title) }

}
