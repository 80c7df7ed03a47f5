/*
 * Abstract base for audio lists, built on a CleanRecyclerView that loads from a subclass-supplied
 * service, cache and mapper. onActivityCreated calls setUpRecycler, which creates the adapter,
 * attaches it, wires visibility tracking and starts the load. Subclasses can act at the
 * onBeforeLoad, onAdapterCreated and onAdapterBound hooks. A presenter captured from item menu
 * clicks re-initializes the list on refresh. Premium preference changes redraw the rows until the
 * view is destroyed, and the tracker and presenter are released in onDestroy.
 */
package app.home3

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import adapter.DataAdapter
import app.analytics3.TrackingEventHandler
import app.audio.ads.AudioAdsTransformer
import app.home2.Presenter
import app.listing.ItemMenuListener
import app.player.di2.AudioAdapter
import com.galtetro.app.R
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.firstChild
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import datasource.DataSource
import datasource.ItemSource
import torvenor.bajoca.lib.getLastChild
import torvenor.bajoca.lib.onClick
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import logging.Logger
import transformer.ListTransformer
import playback.Player
import javax.inject.Inject

abstract class BaseAudioListFragment<DBModel> :
    BaseListFragment<AudioView, DBModel>(), ItemMenuListener {

    override val layoutResId: Int = R.layout.fragment_list_audios

    /**
     * Set only by onItemMenuClick. onRefresh uses it, and onDestroy destroys it and sets it back
     * to null.
     */
    private var listener : Presenter? = null

    /**
     * When enabled, the small placeholder is used for the empty and error states
     */
    private var customLayoutEnabled = false

    @Inject lateinit var trackingEventHandler : TrackingEventHandler

    private val disposables = CompositeDisposable()

    /**
     * Built once, on first access. customFirebaseEventFactory is read at that moment, so an
     * override must already return its final value then.
     */
    val adapterLazyValue: AudioAdsTransformer by lazy {
        getFragmentComponent(this).audioAdsTransformer().also {
            it.setCustomFirebaseEventFactory(customFirebaseEventFactory)
        }
    }

    abstract fun createMapper(): ListTransformer<AudioView, DBModel>

    open val customFirebaseEventFactory: CustomFirebaseEventFactory?
        get() = null

    abstract val service: ItemSource<DBModel>?

    abstract val origin: Origin

    abstract val cache: DataSource<DBModel>

    open fun onAdapterCreated(adapter: DataAdapter<AudioView>) {}

    open fun onAdapterBound(adapter: DataAdapter<AudioView>, mapper: ListTransformer<AudioView, in DBModel>) {}

    open fun onBeforeLoad() {}

    open fun createAdapterHolder(): AudioAdsTransformer {
        return adapterLazyValue
    }

    open fun createAdapter(): DataAdapter<AudioView> {
        return AudioAdapter(requireContext())
    }

    /** A load of the list is running (its refresh spinner shows). */
    private fun isLoadingData() = recycler?.refresh?.isRefreshing == true

    /**
     * Does nothing while a load is running, so a second swipe cannot start a parallel initialize.
     * It also does nothing if no presenter has been captured yet.
     */
    override fun onRefresh() {
        if (!isLoadingData()) {
            listener?.initialize()
        }
    }

    override fun onItemMenuClick(listener: Presenter) {
        this.listener = listener
    }

    open fun isCustomLayoutEnabled() = customLayoutEnabled

    open fun setUpRecycler() {
        onBeforeLoad()
        // If recycler is null, every step below is skipped, including the load.
        recycler?.let { cleanRecycler ->
            val adapter = createAdapter()
            cleanRecycler.recyclerView?.let { recyclerView ->
                adapter.attachTo(recyclerView)
                onAdapterCreated(adapter)
                // The tracker maps a row position to its audio. Positions outside the adapter's
                // data give null through getOrNull.
                trackingEventHandler.setTrackerToRecyclerView(recyclerView, { adapter.getData().getOrNull(it)?.audio }, origin)
            }
            cleanRecycler.addEventListener { eventType ->
                if (eventType === CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                    trackingEventHandler.onDataLoadedFromCache()
                }
            }
            // Pull-to-refresh is offered only when a remote service exists. Cache-only lists have
            // it turned off.
            cleanRecycler.setRefreshEnabled(service != null)
            cleanRecycler.load(
                adapter,
                service,
                cache,
                createMapper())
            // createMapper is called again here instead of reusing the instance already passed to
            // load.
            onAdapterBound(adapter, createMapper())
            adapter.setCustomListener(this)
            if(isCustomLayoutEnabled()) configureEmptyState()
        }
    }

    /**
     * Uses the same small placeholder for both the empty and error states. Its nested last child
     * gets a click that switches MainActivity to the my-content menu item. This cast throws if the
     * host activity is not a MainActivity.
     */
    private fun configureEmptyState() {
        // Custom layout that represents the empty and error states
        recycler?.setErrorLayout(R.layout.no_connection_small_placeholder)
        recycler?.setEmptyLayout(R.layout.no_connection_small_placeholder)

        recycler?.emptyError?.firstChild?.firstChild?.getLastChild()?.onClick {
            (getHostActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
        }

        recycler?.emptyError?.firstChild?.firstChild?.getLastChild()?.onClick {
            (getHostActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
        }

        // Center the placeholder horizontally instead of in the parent
        (recycler?.getChildAt(0)?.getLastChild()?.layoutParams as RelativeLayout.LayoutParams).apply {
            // The cast above requires the placeholder's parent to be a RelativeLayout; otherwise a
            // ClassCastException is thrown.
            this.removeRule(RelativeLayout.CENTER_IN_PARENT)
            this.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
    }

    override fun getEmptyStateProvider(): Player<Any>? = null

    override fun getRecyclerView() = recycler?.recyclerView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs before super.onActivityCreated. By then onViewCreated has already run, so the
        // recycler view exists.
        setUpRecycler()
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the tracker here, and not in onDestroyView, keeps it alive across view
        // recreation.
        trackingEventHandler.release()
        listener?.destroy()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() rather than dispose() leaves the composite usable, so the subscription added in
        // the next onViewCreated still works.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each premium change redraws the visible rows. An error is only logged, and it ends the
        // stream for the rest of this view.
        UserPreferences.observeChange(UserPreferences.UserPreferencesChange.PREF_PREMIUM).subscribeBy(
            onError = {
                Logger.e(it, "Error when listening changes in UserPreferences")
            },
            onNext = {
                recycler?.refreshViews()
            }
        ).addTo(disposables)
    }

}
