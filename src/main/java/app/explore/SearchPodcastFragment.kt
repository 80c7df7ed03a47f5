/*
 * Shows podcast search results in a paged grid that sits inside a search screen. initPresenter
 * injects the presenter and copies the query and audiobook flag from the fragment arguments, which
 * createInstance writes under the keys the companion exposes. showPodcasts is part of the
 * presenter's view interface and receives a service and a cache. It wires analytics and click
 * callbacks into the lazily built adapter, adds a drag listener, and starts paged loading through
 * cleanRecyclerView. Dragging the list or acting on an item asks a parent SearchFragment, if there
 * is one, to reset its search.
 */
package app.explore

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AssociatedContent
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.search.cache2.BeltaTecCache
import adapter.GenericAdapter
import com.galtetro.app.R
import com.galtetro.app.data.search.api.SearchPodcastService
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.search.presentation.view.SearchFragment
import com.galtetro.app.ui.home.fragment.GridFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject
import search.SearchPodcastPresenter

private const val searchArg = "search"
private const val numResultsArg = "num_results"
private const val showToolbarArg = "show_toolbar"
private const val showLoadingArg = "show_loading"
private const val isAudiobookArg = "is_audiobook"

open class SearchPodcastFragment: GridFragment<PodcastHomeItem, Podcast>(), SearchPodcastPresenter.SearchPodcastView {

    override fun getItemLayoutResId(): Int {
        return R.layout.adapter_generic_item
    }

    override fun getLayoutResId() = R.layout.fragment_view_more_grid

    /**
     * The title defaults to shown when the flag or the whole arguments bundle is missing; passing
     * showToolbar = false gives an empty title.
     */
    override fun getTitle(): String = if (arguments?.getBoolean(getShowToolbarKey(), true) ?: true) {
        getString(R.string.search_podcast_header)
    } else ""
    /**
     * getOrNull returns null for positions outside the loaded data instead of throwing, e.g.
     * position 5 with 3 items loaded.
     */
    override fun getSectionItem(position: Int): AssociatedContent? = adapter.data.getOrNull(position)?.podcast

    override fun getOrigin() = Origin.SEARCH_PODCAST_FRAGMENT

    @Inject
    lateinit var mPresenter: SearchPodcastPresenter

    /**
     * The cast to the base player type the grid works with is unchecked for its type argument.
     */
    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>

    override fun initPresenter() {
        // Injection has to happen before the next two lines, because reading the lateinit
        // mPresenter earlier throws UninitializedPropertyAccessException.
        getFragmentComponent().inject(this)
        // A missing query becomes an empty string rather than null.
        mPresenter.query = arguments?.getString(getSearchKey()) ?: ""
        mPresenter.audioBookOnly = arguments?.getBoolean(getAudiobookKey()) ?: false
    }

    /**
     * The adapter is created on first access and kept for the fragment's life, so a repeated
     * showPodcasts call reuses it and replaces its custom listener.
     */
    val adapter by lazy { GenericAdapter<PodcastHomeItem>(PodcastItemHolder::class.java, R.layout.adapter_generic_podcast) }
    /**
     * Read once on first access and defaults to true; later changes to arguments are not seen.
     */
    val showLoading by lazy { arguments?.getBoolean(getShowLoadingKey(), true) ?: true }

    override fun onDestroyView() {
        // Removes every scroll listener showPodcasts added, before the base class tears the view
        // down.
        cleanRecyclerView?.recyclerView?.clearOnScrollListeners()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getHostActivity(), getString(R.string.search_podcasts_screen))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }

    override fun showPodcasts(service: SearchPodcastService, cache: BeltaTecCache) {
        adapter.setCustomListener(object : PodcastItemHolder.AnalyticsSource {
            override val firebaseEventFactory: CustomFirebaseEventFactory get() {
                return CustomFirebaseEventFactory.SearchResultsAllPrograms
            }

            override val analyticEvent: AnalyticEvent? get() {
                // Subscribe event from the search-results factory; relatedAnalyticEvent below
                // takes the unsubscribe event from the same factory.
                return firebaseEventFactory?.subscribe()
            }

            override fun onActionClick() {
                closeParentSearch()
            }

            fun onItemActionClick(podcast: Podcast) {}

            override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
                // The selection and its position are reported to the presenter before the parent
                // search is reset.
                mPresenter.sendSelectItem(podcast, position)
                closeParentSearch()
            }

            // A new opener tagged with this fragment's origin is built on every read of this
            // property.
            override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(getOrigin())

            override val relatedAnalyticEvent: AnalyticEvent? get() {
                return firebaseEventFactory?.unsubscribe()
            }
        })
        cleanRecyclerView?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the start of a user drag resets the search; settling or idle states leave
                // it alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    closeParentSearch()
                }
            }
        })
        // Paged loading starts after the listeners are in place, so the first items bound already
        // have them.
        cleanRecyclerView?.loadPaged(adapter, service, cache)
        if (!showLoading) {
            // With showLoading false, the list's refresh control is disabled.
            cleanRecyclerView?.setRefreshEnabled(false)
        }
    }

    private fun closeParentSearch() {
        (parentFragment as? SearchFragment)?.resetSearch()
    }

    companion object {

        fun getSearchKey(): String = searchArg

        fun getNumResultsKey(): String = numResultsArg

        fun getShowToolbarKey(): String = showToolbarArg
        fun getShowLoadingKey(): String = showLoadingArg

        fun getAudiobookKey(): String = isAudiobookArg

        fun createInstance(search: String, numResults: Int = -1, showToolbar: Boolean = true, showLoading: Boolean = true): SearchPodcastFragment {

            val args = Bundle()
            args.putString(getSearchKey(), search)
            args.putInt(getNumResultsKey(), numResults)
            args.putBoolean(getShowToolbarKey(), showToolbar)
            args.putBoolean(getShowLoadingKey(), showLoading)
            // The audiobook flag is always written as false here, so initPresenter reads false for
            // instances made this way.
            args.putBoolean(getAudiobookKey(), false)

            val fragment = SearchPodcastFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
