/*
 * Shows a searchable list of audios scoped by a strategy that arrives as a Parcelable argument,
 * which newInstance must supply. That strategy backs the list source, data cache, analytics event
 * factory, search execution and empty-state texts, and each is read lazily on first use. When the
 * view is created, the query stream from the search field is subscribed on the main thread, and
 * each emitted query is handed to the strategy, the recycler reloads and a search event is
 * tracked. The view binding exists only between onViewCreated and onDestroyView, and the strategy
 * clears its data when the view is destroyed.
 */
package app.search.podcast

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import app.analytics3.AnalyticsTracker
import app.binding.SearchListBinding
import app.ext.getQuerySearchRx
import app.ext.hideKeyboard
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.home3.AudioListFragment
import app.listing.AudioListView
import app.player.injection.CustomEventAudioOptions
import com.galtetro.app.R
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.SearchAudiosInPodcastStrategy
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.search.fragment.searchaudios.GenericSearchAudiosStrategy
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import datasource.DataSource
import datasource.ListSource
import torvenor.bajoca.lib.showKeyboard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import logging.Logger
import search.presenter.SearchContextPresenter

/**
 * Search audios in podcast fragment
 */
class SearchAudiosInPodcastFragment : AudioListFragment<Audio>(), AudioListView {

    companion object {
        const val EXTRA_STRATEGY: String = "EXTRA_STRATEGY"

        /**
         * Stores the strategy under EXTRA_STRATEGY so the lazy strategy property can read it back
         * from the arguments, which the framework keeps when it recreates the fragment.
         */
        fun newInstance(strategy: GenericSearchAudiosStrategy): SearchAudiosInPodcastFragment {
            val b: Bundle = Bundle()
            b.putParcelable(EXTRA_STRATEGY, strategy)
            val fragment: SearchAudiosInPodcastFragment = SearchAudiosInPodcastFragment()
            fragment.arguments = b
            return fragment
        }
    }

    override fun getProviderStrategy(): AudioListProviderStrategy = SearchAudiosInPodcastStrategy()

    override val eventFactory: CustomFirebaseEventFactory?
        get() = strategy.eventFactory

    override val layoutResId: Int = R.layout.fragment_list_search_audios_in_podcast

    override val title: String
        get() = ""

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun injectDependencies() {
        getFragmentComponent().inject(this)
    }

    @Inject lateinit var mPresenter: SearchContextPresenter
    @Inject lateinit var appContext: Context
    @Inject lateinit var analytics: AnalyticsTracker
    private var binding: SearchListBinding? = null
    /**
     * Throws if called before onViewCreated or after onDestroyView, because binding is non-null
     * only between those two calls.
     */
    private fun getBinding() : SearchListBinding {
        return binding!!
    }
    /**
     * Both the list source and the cache are resolved from the strategy on first access, so they
     * must not be read before the arguments are set.
     */
    private val dataSourceLazy = lazy { this.strategy.getAudioList() }
    override val service: ListSource<Audio> by dataSourceLazy

    private val paginatorLazy = lazy { this.strategy.audioSource }
    override val cache: DataSource<Audio> by paginatorLazy

    override fun refresh2() {
    }

    /**
     * The injected presenter is cast unchecked to Presenter<Any> to serve as the retry source.
     */
    override fun getRetryObservable(): Presenter<Any> {
            return mPresenter as Presenter<Any>
        }

    override fun createMapper() = createAudioAdsTransformer()

    /**
     * The passed factory is not used; the event comes from the strategy's factory through
     * eventFactory, and the search field loses focus after a selection.
     */
    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {
        analytics.trackEvent(eventFactory?.selectItem(position))
        getBinding().svEpisodes.clearFocus()
    }

    private val strategyLazy = lazy { arguments?.getParcelable<GenericSearchAudiosStrategy>(EXTRA_STRATEGY)!! }

    private val strategy: GenericSearchAudiosStrategy by strategyLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing strategy is only logged here; the tracking call that follows is the first read
        // of the lazy strategy.
        if (arguments?.containsKey(EXTRA_STRATEGY) != true) {
            Logger.error("Strategy is required to search in any place")
        }
        analytics.trackEvent(strategy.eventFactory.openSearch())
    }

    fun createSearchHeader() = CustomEventAudioOptions(strategy.eventFactory)

    override fun onDestroyView() {
        // Strategy data is cleared before the superclass tears down the view, and the binding is
        // dropped last, so any later getBinding call throws rather than reaching a destroyed view.
        strategy.clearDataOnExit()
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = SearchListBinding.bind(view)
        this.recycler?.setEmptyLayout(R.layout.placeholder_empty_search_episodes_in_podcast)
        this.recycler?.refresh?.setColorSchemeResources(R.color.color_com_theme_accent_primary)

        val searchView: AppCompatEditText = getBinding().svEpisodes
        val clearButton = getBinding().ivClear
        // The clear button is passed into the query stream and the keyboard is hidden from its
        // callback; emissions are observed on the main thread because they reload the recycler and
        // touch views.
        val observable = searchView.getQuerySearchRx(2, clearButton) {
            hideKeyboard()
        }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy {
            Logger.debug("Commiting query $it")
            strategy.search(it)
            recycler?.reloadData()
            analytics.trackEvent(strategy.eventFactory.performSearch(it))
        }.addTo(getDisposables())
        // Each time the recycler reports that the empty layout is shown, the placeholder's title
        // and description are overwritten with texts from the strategy.
        this.recycler?.addEventListener {
            if (it == CleanRecyclerView.Event.EMPTY_LAYOUT_SHOWED) {
                recycler?.findViewById<TextView>(R.id.tvTitle)?.text = strategy.getNoResultsText(appContext)
                recycler?.findViewById<TextView>(R.id.tvDescription)?.text = strategy.getNoEpisodesText(appContext)
            }
        }

        getBinding().svEpisodes.showKeyboard()
    }

    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(requireContext(), podcastId, CustomFirebaseEventFactory.PodcastAudioList, WebViewFragment.Origin.AUDIO_INFO)
    }

    override fun showFragment(fragment: Fragment) {
    }

    override val section: Section
        get() = Section.SEARCH_AUDIOS_IN_PODCAST_FRAGMENT

    override val origin: Origin
        get() = Origin.SEARCH_AUDIOS_IN_PODCAST_FRAGMENT

    override fun isCacheEnabled() = false
}
