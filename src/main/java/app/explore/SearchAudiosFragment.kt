/*
 * Shows audio search results for the query in the fragment arguments, as a list fragment backed by
 * an injected search service and cache. In onViewCreated the query is stored in the presenter and
 * passed to the service. The presenter talks back through SearchAudiosView: showFilters opens
 * FilterActivity, and onActivityResult copies the chosen filters into both the service and the
 * presenter, then reloads the recycler. A list drag and an item selection both ask an enclosing
 * SearchFragment to reset its search.
 */
package app.explore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.search.api.SearchAudiosService
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.SearchAudiosStrategy
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.search.presentation.view.SearchFragment
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.filter.activity.FilterActivity
import playback.BasePlayer as Presenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import app.data.audio.AudioSearchCache
import app.analytics3.AnalyticsTracker
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.home3.AudioListFragment
import app.listing.AudioListView
import app.player.injection.SearchResultsAudioOptions
import javax.inject.Inject
import search.presenter.SearchAudiosPresenter
import search.presenter.SearchAudiosPresenter.SearchAudiosView

class SearchAudiosFragment : AudioListFragment<Audio>(), SearchAudiosView, AudioListView {

    /**
     * These two feed the base list; injectDependencies fills them, and onViewCreated then sets the
     * query and the cache origin on them.
     */
    @Inject override lateinit var service: SearchAudiosService
    @Inject override lateinit var cache: AudioSearchCache
    @Inject lateinit var appAnalytics: AnalyticsTracker
    @Inject lateinit var mPresenter: SearchAudiosPresenter

    override fun getProviderStrategy(): AudioListProviderStrategy = SearchAudiosStrategy()
    override val eventFactory: CustomFirebaseEventFactory get() = CustomFirebaseEventFactory.SearchResAllAudios
    /**
     * The title shows unless show_toolbar is false. A missing bundle or key counts as true, so
     * newInstance() with defaults gets the podcast_audios string.
     */
    override val title get() = if (arguments?.getBoolean(SHOW_TOOLBAR, true) ?: true) requireContext().resources.getString(R.string.podcast_audios) else null
    override fun createDefaultState() = SearchResultsAudioOptions()
    override val origin: Origin get() = Origin.SEARCH_AUDIOS_FRAGMENT

    /**
     * Read once on first access and then cached. A missing bundle or key gives the empty query,
     * which is also newInstance's default.
     */
    val queryArgument by lazy { arguments?.getString(EXTRA_QUERY) ?: "" }
    val showLoadingArgument by lazy { arguments?.getBoolean(SHOW_LOADING, true) ?: true }

    companion object Factory {
        private const val EXTRA_QUERY = "EXTRA_QUERY"
        private const val SHOW_TOOLBAR = "show_toolbar"
        private const val SHOW_LOADING = "show_loading"

        /**
         * Arguments go in a Bundle so they survive the framework re-creating the fragment. For
         * example, newInstance("jazz", showLoading = false) gives query "jazz" and a toolbar
         * title, and onActivityCreated turns pull-to-refresh off.
         */
        fun newInstance(query: String = "",
                        showToolbar: Boolean = true,
                        showLoading: Boolean = true): SearchAudiosFragment {
            val args = Bundle().apply {
                putString(EXTRA_QUERY, query)
                putBoolean(SHOW_TOOLBAR, showToolbar)
                putBoolean(SHOW_LOADING, showLoading)
            }
            return SearchAudiosFragment().apply { arguments = args }
        }
    }

    override fun injectDependencies() {
        getFragmentComponent().inject(this)
    }

    override val section get() = Section.SEARCH_AUDIOS_FRAGMENT

    /**
     * The activity's toolbar becomes this fragment's action bar with an empty title.
     * setHasOptionsMenu is needed so that onCreateOptionsMenu is called.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (getBaseActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        (getBaseActivity() as AppCompatActivity).supportActionBar?.setTitle("")
        setHasOptionsMenu(true)
        recycler?.setEmptyLayout(R.layout.placeholder_empty_filter)

        // Only the start of a user drag calls refresh2; idle and settling states are ignored.
        // onDestroyView removes this listener.
        recycler?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    refresh2()
                }
            }
        })

        // Pull-to-refresh stays on unless the show_loading argument was explicitly false.
        if(!showLoadingArgument) {
            recycler?.setRefreshEnabled(false)
        }

        // The go-filters button is looked up inside the empty-state view set above; if either is
        // missing, no listener is set.
        val view = recycler?.empty
        val goFilters = view?.findViewById<Button>(R.id.goFilters)
        goFilters?.setOnClickListener(this::onGoFiltersClicked)
    }

    private fun onGoFiltersClicked(v: View) {
        openFilters()
    }

    /**
     * Shared by the empty-state button and the filter menu item. It asks the presenter to load
     * results, then resets the enclosing search.
     */
    fun openFilters() {
        mPresenter.loadResults()
        refresh2()
    }

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 15 must match the one passed to startActivityForResult in showFilters.
        // Only an OK result with non-null data is applied.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            data?.let {

                // If filters_extra is missing, the current filters stay as they are, but the
                // reload and the analytics event still run.
                it.getParcelableArrayListExtra<Filter>("filters_extra")?.let { list ->
                    service.filters = list
                    mPresenter.filters = list
                }

                // Reloads only after the service and the presenter both hold the new list.
                recycler?.reloadData()
                AppUtils.trackAnalyticsEvent(getBaseActivity(), Analytics.SEARCH, R.string.apply_filter);
            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_filter_dark, menu)
    }

    /**
     * Handles only filter_screen. Any other item goes to the superclass, and its result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.filter_screen -> {
                openFilters()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * This back hook only starts PlusActivity with the explore-episode premium strategy; it does
     * nothing else here.
     */
    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(requireContext(),
                PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()
        ))
    }

    /**
     * Exposes the presenter as the retry source through an unchecked cast to the aliased
     * BasePlayer type.
     */
    override fun getRetryObservable() = mPresenter as Presenter<Any>

    override fun showFragment(fragment: Fragment) { }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getBaseActivity(), getString(R.string.search_audios_screen))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getBaseActivity())
    }

    /**
     * Listeners are cleared before the base tears down the view, so the drag listener does not
     * outlive it. clearOnScrollListeners removes every listener on the RecyclerView, not only this
     * one.
     */
    override fun onDestroyView() {
        recycler?.recyclerView?.clearOnScrollListeners()
        super.onDestroyView()
    }

    /**
     * This runs before onActivityCreated. The service gets the query read back from the presenter,
     * so both hold the same string.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cache.origin = Origin.SEARCH_AUDIOS_FRAGMENT
        mPresenter.query = queryArgument
        service.with(mPresenter.query);
    }

    override fun createMapper(): com.vicpin.cleanrecycler.view.interfaces.Mapper<AudioView, Audio> = createAudioAdsTransformer()

    /**
     * Logs the filter event and opens FilterActivity with the current filters; the choice comes
     * back through onActivityResult.
     */
    override fun showFilters(filters: ArrayList<Filter>) {
        AppUtils.trackAnalyticsEvent(getBaseActivity(), Analytics.AUDIO, R.string.filter);
        startActivityForResult(FilterActivity.createIntent(getBaseActivity(), filters), 15);
    }

    /**
     * Does nothing when the fragment is not nested in a SearchFragment.
     */
    override fun refresh2() { (parentFragment as? SearchFragment)?.resetSearch() }

    override fun openPodcast(id: Long) {
        ObriTraNavigator.startObriTraTracked(requireContext(), id, CustomFirebaseEventFactory.PodcastAudioList, WebViewFragment.Origin.AUDIO_INFO)
    }

    /**
     * Logs the selection event the factory builds for this position, then resets the enclosing
     * search the same way refresh2 does.
     */
    override fun trackEvent(position: Int, factory: CustomFirebaseEventFactory) {
        appAnalytics.trackEvent(factory.selectItem(position))
        (parentFragment as? SearchFragment)?.resetSearch()
    }

}
