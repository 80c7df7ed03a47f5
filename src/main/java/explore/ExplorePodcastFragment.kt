/*
 * Shows a paged grid of podcasts for one category on the explore screen. The category comes from
 * the fragment arguments. In onViewCreated it is handed to the presenter, which calls back
 * showPodcasts with a service and cache; that call attaches the adapter to the recycler's paging
 * and sets up the placeholders. Filtering runs through FilterActivity: showFilters launches it
 * with request code 15, and onActivityResult writes the returned filters into both the presenter
 * and its service before reloading the list. mPresenter is lateinit, so it must be assigned before
 * onViewCreated, refresh or getPresenter run.
 */
package explore

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.explore.Refreshable
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.search.cache2.BeltaTecCache
import app.surprise2.ExplorePodcastPresenter
import adapter.GenericAdapter
import com.galtetro.app.R
import com.galtetro.app.data.explore.api.ExplorePodcastService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.filter.activity.FilterActivity
import com.galtetro.app.ui.home.fragment.GridFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.getLastChild
import torvenor.bajoca.lib.onClick

class ExplorePodcastFragment : GridFragment<PodcastHomeItem, Podcast>(), ExplorePodcastPresenter.ExplorePodcastView,
    Refreshable, PodcastItemHolder.AnalyticsSource {

    companion object Factory {
        /**
         * The category is stored in the arguments bundle under "EXTRA_CATEGORY", where the lazy
         * category property reads it back.
         */
        fun create(category: Category): ExplorePodcastFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", category)
            return ExplorePodcastFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * This is read once, on first access, and is null when the fragment has no arguments or no
     * category under that key.
     */
    private val category: Category? by lazy { arguments?.getParcelable<Category>("EXTRA_CATEGORY") }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: ExplorePodcastPresenter
    private val layoutRes = R.layout.fragment_view_more_grid
    override fun getLayoutResId() = layoutRes

    override fun getItemLayoutResId(): Int = R.layout.adapter_generic_item

    /**
     * firebaseEventFactory always returns the Explore factory, so this and relatedAnalyticEvent
     * come from its subscribe and unsubscribe.
     */
    override val analyticEvent: AnalyticEvent?
        get() = firebaseEventFactory?.subscribe()

    override val relatedAnalyticEvent: AnalyticEvent?
        get() = firebaseEventFactory?.unsubscribe()

    override val firebaseEventFactory: CustomFirebaseEventFactory?
        get() = CustomFirebaseEventFactory.Explore

    override fun getTitle(): String
        = ""

    /**
     * A single adapter is created lazily and reused by every showPodcasts call.
     */
    private val adapter: GenericAdapter<PodcastHomeItem> by lazy {
        GenericAdapter<PodcastHomeItem>(PodcastItemHolder::class.java, R.layout.adapter_generic_podcast)
    }

    override fun onBeforeLoad() {}

    /**
     * getOrNull returns null for a position outside the loaded data instead of throwing.
     */
    override fun getSectionItem(position: Int) = adapter.data.getOrNull(position)?.podcast
    override fun getOrigin(): Origin = Origin.EXPLORE_PODCAST_FRAGMENT
    override fun onPodcastSubscribed(podcast: Podcast, position: Int) {}
    override fun onPodcastSelected(podcast: Podcast) {}
    /**
     * A new opener is built on each access, tagged with this fragment's origin.
     */
    override val relatedPodcastsNavigator: PodcastOpener
        get() = PodcastOpenerDefault(getOrigin())

    override fun showPodcasts(service: ExplorePodcastService, cache: BeltaTecCache) {
        // The fragment registers itself as the adapter's listener before the adapter is handed to
        // the recycler for paged loading.
        adapter.setCustomListener(this)
        cleanRecyclerView?.loadPaged(adapter, service, cache)
        configureEmptyViews()
    }

    override fun showFilters(filters: ArrayList<Filter>) {
        AppUtils.trackAnalyticsEvent(activity, Analytics.EXPLORE, R.string.filter)
        // Request code 15 is the value onActivityResult checks to recognise this result.
        startActivityForResult(
            FilterActivity.createIntent(activity, filters),
            15
        )
    }

    override fun initPresenter() {
        getFragmentComponent(this).inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called for this fragment; there the menu is
        // cleared while it is shown.
        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, another request code or a missing intent is ignored entirely.
        if (requestCode == 15 && resultCode == AppCompatActivity.RESULT_OK && data != null) {
            // If the "filters_extra" list is absent, the assignments are skipped, but the reload
            // and the analytics event below still run.
            data.getParcelableArrayListExtra<Filter>("filters_extra")?.apply {
                // Both the service and the presenter receive the same list, so the page requests
                // made by reloadData use the new filters.
                mPresenter.service.filters = this
                mPresenter.setFilters(this)
            }
            cleanRecyclerView?.reloadData()
            AppUtils.trackAnalyticsEvent(activity, Analytics.EXPLORE, R.string.apply_filter)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun getPresenter(): Presenter<Any> {
        // This is an unchecked cast of the presenter to the base player type.
        return mPresenter as Presenter<Any>
    }

    override fun refresh() {
        mPresenter.loadFilters()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The category load starts only when a category was supplied.
        category?.run {
            mPresenter.loadCategory(this)
        }
    }

    /**
     * The error and empty states share one placeholder, and its button switches the host
     * MainActivity to the my-content menu item; the casts require the host activity to be a
     * MainActivity.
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
