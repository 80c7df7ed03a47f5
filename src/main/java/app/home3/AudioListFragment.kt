package app.home3

import adapter.DataAdapter
import com.vicpin.cleanrecycler.repository.datasource.CacheDataSource
import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource
import com.vicpin.cleanrecycler.view.interfaces.Mapper
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.TrackingEventHandler
import app.audio.ads.AudioAdsTransformer
import app.di.podcast.PodcastAudioListFragment
import app.home2.Presenter
import app.listing.ItemMenuListener
import app.player.di2.AudioAdapter
import com.galtetro.app.R
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.activityComponent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.firstChild
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.lastChild
import torvenor.bajoca.lib.onClick
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import logging.Logger
import playback.Player

/**
 * Base class for all the Fragments displaying audios
 *
 * @param DBModel Model type of the data loaded in the list
 */
abstract class AudioListFragment<DBModel> : BaseListFragment<AudioView, DBModel>(), ItemMenuListener {

    /**
     * This is never assigned in this class, so the empty state stays off unless a subclass
     * overrides isEmptyStateEnabled().
     */
    private var emptyStateFlag = false
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var presenter: Presenter? = null
    @Inject lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * Lazily obtained from the component and set up with the provided CustomFirebaseEventFactory
     */
    val audioAdsTransformer: AudioAdsTransformer by lazy {
        // Built on first access and reused afterwards. eventFactory and
        // isCacheEnabled() are read at that moment, so subclass overrides must be ready by then.
        activityComponent(this).audioAdsTransformer().apply {
            setCustomFirebaseEventFactory(eventFactory)
            setDisplayAdsEnabled(isCacheEnabled())
        }
    }

    /**
     * Custom [CustomFirebaseEventFactory] used to customize Firebase tracking events.
     */
    open val eventFactory: CustomFirebaseEventFactory? = null

    /**
     * Layout resource file used in this Fragment. Must contain a [CleanRecyclerView]
     */
    override val layoutResId: Int = R.layout.fragment_list_audios

    /**
     * Toolbar title view found in this Fragment's view
     */
    val toolbarTitleTextView: TextView by lazy { requireView().findViewById<TextView>(R.id.toolbarTitle) }

    /**
     * Setups an adapter for the [CleanRecyclerView] in this Fragment. By default creates a [AudioAdapter],
     * but it can be overriden to provide a different implementations of [AudioAdapter]
     */
    open fun createAdapter(): DataAdapter<AudioView> {
        // The second argument is true only when the origin is SEARCH_AUDIOS_FRAGMENT.
        return AudioAdapter(requireContext(), origin == Origin.SEARCH_AUDIOS_FRAGMENT)
    }

    /**
     * Hook method called before calling other methods which perform initialization.
     * Very usefull when you need to setup initial state
     */
    open fun onBeforeLoad() {
        //Empty
    }

    /**
     * Hook used to apply custom behaviour to the underlying [AudioAdapter]
     */
    open fun configureAdapter(adapter: DataAdapter<AudioView>) {
        //Empty
    }

    /**
     * Hook called with the adapter and the mapper once they have been set to the [CleanRecyclerView]
     */
    open fun configureAdapterMapper(adapter: DataAdapter<AudioView>,
                                    mapper: Mapper<AudioView, in DBModel>) {
        //Empty
    }

    /**
     * Creates the audioAdsTransformer used in this class. Can be overriden to use a custom one
     */
    open fun createAudioAdsTransformer(): AudioAdsTransformer = audioAdsTransformer

    /**
     * Creates the mapper used to map the loaded data into [AudioView] items of the [CleanRecyclerView] adapter.
     */
    abstract fun createMapper(): Mapper<AudioView, DBModel>

    /**
     * Service used to load the list data
     */
    abstract val service: CloudDataSource<DBModel>?

    /**
     * Cache used for the list data
     */
    abstract val cache: CacheDataSource<DBModel>?

    /**
     * Origin of this Fragment
     */
    abstract val origin: Origin

    /** A load of the list is running (its refresh spinner shows), as in BaseAudioListFragment. */
    private fun isLoadingData() = recycler?.refresh?.isRefreshing == true

    override fun onRefresh() {
        // presenter stays null until onItemMenuClick supplies one. Before that, this
        // initialization is skipped.
        if (!isLoadingData()) {
            presenter?.initialize()
        }
        // Status Bar
        if (this !is PodcastAudioListFragment) {
            (getHostActivity() as? MainActivity)?.let {
                it.updateStatusBar(true)
            }
        }
    }

    override fun onItemMenuClick(listener: Presenter) {
        this.presenter = listener
    }

    open fun isEmptyStateEnabled() = emptyStateFlag

    open fun isCacheEnabled() = true

    /** A paginated list asks the service page by page as it is scrolled. */
    open val paginated = false

    /**
     * Order matters: onBeforeLoad runs before the adapter is created, so subclasses can set
     * initial state. If recycler is null, all setup after this hook is skipped.
     */
    open fun setupList() {
        onBeforeLoad()

        recycler?.apply {
            val adapter = createAdapter()
            recyclerView?.apply {
                // Setup adapter
                adapter.attachTo(this)
                adapter.also(this@AudioListFragment::configureAdapter)

                // Setup tracking
                trackingEventHandler.setTrackerToRecyclerView(this, { adapter.data.getOrNull(it)?.audio }, origin)
            }

            // Setup CleanRecyclerView events
            setEventListener {
                // Visible items are tracked when the list is filled from cache.
                if (it == CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                    trackingEventHandler.trackVisibleItems()
                }
            }

            // Setup
            setRefreshEnabled(service != null)
            if (paginated) loadPaged(adapter, service, cache, createMapper()) else load(adapter, service, cache, createMapper())
            configureAdapterMapper(adapter, createMapper())

            //Assign list listener for items menu
            adapter.setCustomListener(this@AudioListFragment)

            // The empty state is set up only after the adapter has been attached.
            if (isEmptyStateEnabled()) setupEmptyState()
        }
    }

    /**
     * Configure this's Fragment empty state
     */
    private fun setupEmptyState() {
        // Error and empty states share one placeholder, and tapping it selects the My Content menu
        // item.
        recycler?.setErrorLayout(R.layout.no_connection_small_placeholder)
        recycler?.setEmptyLayout(R.layout.no_connection_small_placeholder)
        recycler?.emptyError?.firstChild?.firstChild?.lastChild?.onClick {
            (getHostActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
        }
        recycler?.emptyError?.firstChild?.firstChild?.lastChild?.onClick {
            (getHostActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
        }
        (recycler?.getChildAt(0)?.lastChild?.layoutParams as RelativeLayout.LayoutParams).apply {
            // Drops vertical centering but keeps horizontal centering.
            removeRule(RelativeLayout.CENTER_IN_PARENT)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
    }

    override fun getRetryObservable(): Player<Any>? = null

    override fun getRecyclerView(): RecyclerView? = recycler?.recyclerView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // setupList runs before super.onActivityCreated, so the list is wired up before the base
        // class continues.
        setupList()
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared after destroy so a destroyed presenter is not kept.
        presenter?.destroy()
        presenter = null
    }

    override fun onDestroyView() {
        // The tracker is released before the base view teardown. clear() rather than dispose()
        // keeps the composite usable for the next view.
        trackingEventHandler.release()
        super.onDestroyView()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new premium-preference subscription is made for each view and cleared in
        // onDestroyView. An error is logged and ends that subscription.
        super.onViewCreated(view, savedInstanceState)

        // Observe UserPreferences changed
        UserPreferences.observeChange(UserPreferences.UserPreferencesChange.PREF_PREMIUM)
            .subscribeBy(
                onError = { Logger.e(it, "Error when listening changes in UserPreferences") },
                onNext = { recycler?.refreshViews() }
            )
            .addTo(disposables)
    }

    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        if (visible) {
            // Tracking happens 50 ms after the fragment becomes visible. Hiding it triggers no
            // tracking.
            after(50) {
                trackingEventHandler.trackVisibleItems()
            }
        }
    }
}
