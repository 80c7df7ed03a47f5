/*
 * Shows a paged podcast grid for the explore plus screen, narrowed by a subcategory filter.
 * onViewCreated asks the presenter to load podcasts, and the presenter calls back showPodcasts
 * with a paged service and a cache, which are wired to the recycler along with the placeholders.
 * Filters come in through onFiltersChanged as a FilterReceiver. That method maps the selected
 * subcategory to a category, sets it on the presenter's paged service and reloads. It remembers
 * the last applied list so that a repeated identical list does nothing. mPresenter and appContext
 * are lateinit and must be set before these calls reach them.
 */
package explore

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.RelativeLayout
import adapter.GenericAdapter
import app.cache.PodcastCacheSource
import app.explore.ExploreFragment
import app.filter.FilterFactory
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.ExplorePlusPodcastOpener
import app.listing.PodcastOpener
import app.surprise2.ExplorePodcastPlusPresenter
import com.galtetro.app.R
import com.galtetro.app.data.explore.api.ExplorePodcastPlusPagedService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.StaticCategoriesEnum
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.home.fragment.GridFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.getLastChild
import torvenor.bajoca.lib.onClick
import javax.inject.Inject

class ExplorePodcastPlusFragment : GridFragment<PodcastHomeItem, Podcast>(),
    ExplorePodcastPlusPresenter.ExplorePodcastPlusView, ExploreFragment.FilterReceiver,
    PodcastItemHolder.AnalyticsSource {

    /**
     * This is lateinit, so it must be set before onFiltersChanged reaches getCategory, or the
     * access throws.
     */
    @Inject lateinit var appContext: Context

    companion object Factory {
        /**
         * The factory passes no arguments, so everything the list shows comes from the presenter
         * and from later filter calls.
         */
        fun create(): ExplorePodcastPlusFragment {
            return ExplorePodcastPlusFragment()
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: ExplorePodcastPlusPresenter
    private val layoutRes = R.layout.fragment_view_more_grid
    override fun getLayoutResId() = layoutRes

    override fun getItemLayoutResId() = R.layout.adapter_generic_item

    val subscribeEvent: AnalyticEvent?
        get() = eventFactory?.subscribe()

    val unsubscribeEvent: AnalyticEvent?
        get() = eventFactory?.unsubscribe()

    /**
     * This getter always returns null, so subscribeEvent and unsubscribeEvent are always null as
     * well.
     */
    val eventFactory: CustomFirebaseEventFactory?
        get() = null

    override fun getTitle(): String = ""

    /**
     * A single adapter is created lazily and reused by every showPodcasts call.
     */
    private val adapter: GenericAdapter<PodcastHomeItem> by lazy {
        GenericAdapter<PodcastHomeItem>(
            PodcastItemHolder::class.java,
            R.layout.adapter_generic_podcast
        )
    }

    /**
     * This starts as null, so the first onFiltersChanged call always reloads.
     */
    private var appliedFilters: ArrayList<Filter>? = null

    override fun onBeforeLoad() {}

    /**
     * getOrNull returns null for a position outside the loaded data instead of throwing.
     */
    override fun getSectionItem(position: Int) = adapter.data.getOrNull(position)?.podcast
    override fun getOrigin(): Origin = Origin.EXPLORE_PODCAST_PLUS_FRAGMENT
    fun onPodcastClicked(
        podcast: Podcast,
        position: Int
    ) {
    }

    override fun onPodcastSelected(podcast: Podcast) {}
    /**
     * A new opener is created on each access.
     */
    override val relatedPodcastsNavigator: PodcastOpener
        get() = ExplorePlusPodcastOpener()

    override fun showPodcasts(
        pagedService: ExplorePodcastPlusPagedService,
        cache: PodcastCacheSource
    ) {
        // The fragment becomes the adapter's listener, and then the paged service and cache drive
        // loading into the recycler.
        adapter.setCustomListener(this)
        cleanRecyclerView?.loadPaged(adapter, pagedService, cache)
        configureEmptyViews()
    }

    override fun initPresenter() {
        getFragmentComponent(this).inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This enables the onCreateOptionsMenu callback, which clears the menu while this fragment
        // is shown.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun getPresenter(): Presenter<Any> {
        // This is an unchecked cast of the presenter to the base player type.
        return mPresenter as Presenter<Any>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load runs each time the view is created, including when the view is recreated for
        // the same fragment instance.
        mPresenter.loadPodcasts()
    }

    override fun onFiltersChanged(filters: ArrayList<Filter>) {
        // Reload only when the filters differ from the last applied ones
        if (appliedFilters == null || appliedFilters.hashCode() != filters.hashCode()) {
            // A fresh FilterParams is built on each call, so a category set by earlier filters is
            // not carried over.
            val params =
                ExplorePodcastPlusPagedService.FilterParams()

            // The selected subcategory id is converted with toLong, so an id of 7 becomes 7L
            // before the lookup; if there is no selected id, no subcategory or no category,
            // params.category stays at its default.
            FilterFactory.getSelectedItemId(FilterType.SUBCATEGORY_FILTER, filters)?.let {
                StaticCategoriesEnum.getSubcategory(it.toLong())
                    ?.getCategory(appContext)?.let { category ->
                        params.category = category
                    }
            }
            // The params are set before reloadData so the reloaded pages are requested with them.
            mPresenter.pagedService.setParams(params)
            cleanRecyclerView?.reloadData()
            // The list kept here is the one compared on the next call.
            appliedFilters = filters
        }
    }

    /**
     * The error and empty states share one placeholder, and its button switches the host
     * MainActivity to my content; the casts require the host activity to be a MainActivity.
     */
    private fun configureEmptyViews() {
        cleanRecyclerView?.setErrorLayout(R.layout.no_connection_small_placeholder)
        cleanRecyclerView?.setEmptyLayout(R.layout.no_connection_small_placeholder)
        cleanRecyclerView?.empty?.findViewById<View>(R.id.myAudiosButtonSmall)?.onClick {
            (activity as MainActivity).selectMenuItem(R.id.menu_my_content)
        }
        cleanRecyclerView?.emptyError?.findViewById<View>(R.id.myAudiosButtonSmall)?.onClick {
            (activity as MainActivity).selectMenuItem(R.id.menu_my_content)
        }
        // Centre the placeholder horizontally only instead of in the whole parent
        val layoutParams = cleanRecyclerView?.getChildAt(0)?.getLastChild()?.layoutParams as RelativeLayout.LayoutParams
        // The as cast needs the recycler's first child to have a last child with RelativeLayout
        // params; otherwise it throws.
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
    }
}
