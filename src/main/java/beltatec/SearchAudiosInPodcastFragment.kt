/*
 * Shows a search screen whose behaviour comes from a GenericSearchPodcastStrategy passed in the
 * fragment arguments, which supplies the empty layout, search hint, adapter setup, origin and
 * analytics events. Dependencies are injected in initPresenter, and the strategy is read lazily
 * from the arguments. In onViewCreated the fragment binds the view, configures the grid's recycler
 * and subscribes to the search box's query stream. Each committed query goes to the strategy as
 * search and then reload, and is tracked as an analytics event. The view binding exists only
 * between onViewCreated and onDestroyView.
 */
package beltatec

import android.content.Context
import android.os.Bundle
import android.view.View

import adapter.GenericAdapter

import app.analytics3.AnalyticsTracker
import app.analytics3.AssociatedContent
import app.binding.SearchListBinding
import app.ext.getQuerySearchRx
import app.ext.hideKeyboard
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault

import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.home.fragment.GridFragment
import com.galtetro.app.ui.search.fragment.searchpodcast.GenericSearchPodcastStrategy
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.getFragmentComponent

import torvenor.bajoca.lib.showKeyboard

import playback.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import javax.inject.Inject

import logging.Logger

import search.presenter.SearchContextPresenter

class SearchAudiosInPodcastFragment : GridFragment<PodcastHomeItem, PodcastHomeItem>(),
    PodcastItemHolder.AnalyticsSource {

    @Inject
    lateinit var mPresenter: SearchContextPresenter

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var analytics: AnalyticsTracker

    private var _binding: SearchListBinding? = null

    private val layoutRes = R.layout.fragment_list_search_audios_in_podcast
    private val adapterLayoutRes = R.layout.adapter_generic_podcast
    /**
     * Created on first use with PodcastItemHolder rows and the layout from getItemLayoutResId;
     * item events reach this fragment through customListener, which is set in onViewCreated.
     */
    private val adapter by lazy { GenericAdapter<PodcastHomeItem>(PodcastItemHolder::class.java, getItemLayoutResId()) }
    /**
     * Non-null access to the view binding; it is valid only between onViewCreated and
     * onDestroyView and throws if read outside that window.
     */
    private val binding get() = _binding!!
    /**
     * Read on first access and then cached; the arguments must hold a strategy under
     * EXTRA_STRATEGY, as newInstance ensures, or this access throws.
     */
    private val strategy by lazy {
        arguments?.getParcelable<GenericSearchPodcastStrategy>("EXTRA_STRATEGY")!!
    }

    override fun getItemLayoutResId() = adapterLayoutRes
    override fun isToolbarEnabled() = true
    override val analyticEvent: AnalyticEvent get() = strategy.eventFactory.subscribe()
    override fun getLayoutResId(): Int = layoutRes
    fun editAudioList() {}
    override fun getTitle(): String = ""
    /**
     * Returns the podcast of the item at position, or null when position is past the end of the
     * adapter data.
     */
    override fun getSectionItem(position: Int): AssociatedContent? =
        adapter.data.getOrNull(position)?.podcast

    override fun getOrigin() = strategy.origin
    override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
        analytics.trackEvent(strategy.eventFactory.selectItem(position))
    }

    fun onPodcastLongClick(podcast: Podcast) {}


    override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(strategy.origin)
    /**
     * Unchecked cast of the injected presenter to the generic type the base class expects.
     */
    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>
    override val relatedAnalyticEvent: AnalyticEvent get() = strategy.eventFactory.unsubscribe()

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("EXTRA_STRATEGY").not()) {
                Logger.error("The strategy is an extra required for this activity")
            }
        }
        // Records that the search was opened, once for each time this fragment is created.
        analytics.trackEvent(strategy.eventFactory.openSearch())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive while the fragment instance
        // itself survives.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = SearchListBinding.bind(view)

        cleanRecyclerView?.setEmptyLayout(strategy.getEmptyLayoutId())
        cleanRecyclerView?.refresh?.setColorSchemeResources(R.color.color_com_theme_accent_primary)
        adapter.customListener = this
        // Runs after customListener is assigned, so the strategy receives an adapter already wired
        // to this fragment.
        strategy.setupAdapter(adapter, cleanRecyclerView)

        binding.svEpisodes.hint = strategy.getSearchHint(appContext)

        // Each query from the search box is handled on the main thread: a null query becomes an
        // empty string, it is passed to strategy.search before strategy.reload runs, and then the
        // search is tracked; the subscription is disposed along with the fragment's other
        // disposables.
        binding.svEpisodes.getQuerySearchRx(2, binding.ivClear) {
            hideKeyboard()
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                Logger.debug("Commiting query $it")
                strategy.search(it ?: "")
                strategy.reload()
                analytics.trackEvent(strategy.eventFactory.performSearch(it))
            }).addTo(getDisposables())
        // Opens the keyboard on the search box once the view is set up.
        binding.svEpisodes.showKeyboard()
    }

    companion object {
        /**
         * Stores the strategy under EXTRA_STRATEGY, the key that the lazy strategy property and
         * onCreate read.
         */
        fun newInstance(strategy: GenericSearchPodcastStrategy) =
            SearchAudiosInPodcastFragment().apply {
                arguments = Bundle().apply { putParcelable("EXTRA_STRATEGY", strategy) }
            }
    }
}
