/*
 * Shows a podcast's audios page by page and reloads them when the filters change. Pages come from
 * the shared AudioPodcastService, which is given the podcast and the current filters before each
 * request. Each answer is merged into the audios list, which then decides whether the view shows
 * the list or a placeholder. Separately, a local subscription stream swaps the filters and
 * refreshes the menu when the subscribed state flips. Its stream is disposed apart from the page
 * loads.
 */
package com.galtetro.app.ui.podcast.presenter

import android.content.Context
import app.filter.FilterFactory
import app.model.GetPodcastSubscriptionUseCase
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.podcast.api.AudioPodcastService
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.ui.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The audio page of the older podcast screen: the podcast's audios a page at a time from the
 * server (the subscription's audios once subscribed), with the podcast's filters, pull to refresh
 * and the empty and no-connection placeholders.
 */
class PodcastAudiosPresenter @Inject constructor(
    private val podcast: Podcast,
    private val service: AudioPodcastService,
    private val localSubscription: GetPodcastSubscriptionUseCase,
    private val context: Context
) : BasePresenter<PodcastAudiosPresenter.PodcastAudiosView>() {

    /**
     * Holds the page requests in flight, so a first-page load can cancel older ones and onDestroy
     * can cancel all.
     */
    private val disposables = CompositeDisposable()
    private var subscription: Subscription? = null
    private var filters = ArrayList<Filter>()
    private var listMode = AudioListMode.NORMAL
    /**
     * Index of the last page that loaded successfully; loadMore asks for the one after it.
     */
    private var page = 0
    /**
     * Every audio loaded since the last first-page load, in server order, and the list the
     * selection check reads.
     */
    private val audios = mutableListOf<AudioView>()

    override fun init() {
        // Filters built with no subscription id, used until the subscription stream reports one.
        filters = FilterFactory.createPodcastFilters(context, null, podcast.name ?: "")
        localSubscription.withPodcast(podcast).execute(onNext = {
            val changed = (subscription == null) != it.isDeleted
            subscription = if (it.isDeleted) null else it
            if (changed) {
                // The filters of a subscription are those of its audios (read state, its categories).
                filters = FilterFactory.createPodcastFilters(context, subscription?.subscriptionId?.toString(), podcast.name ?: "")
                // The filters only change when the subscribed state flips, e.g. from none to a
                // live subscription. Example: subscription null and isDeleted false gives true !=
                // false, so it changed. The list is not reloaded here; the new filters apply from
                // the next load.
                view?.invalidateOptionsMenu()
            }
        })
        reset()
    }

    /**
     * Cancels pending page loads and the subscription stream before the base release lets the view
     * go.
     */
    override fun onDestroy() {
        disposables.clear()
        localSubscription.dispose()
        super.onDestroy()
    }

    /** Loads the list again from its first page, showing the loading state. */
    fun reset() {
        view?.showLoading()
        load(0)
    }

    /** Pull to refresh: the first page again, the list staying on screen. */
    fun refresh() = load(0)

    fun loadMore() {
        view?.setAdapterLoading(true)
        load(page + 1)
    }

    private fun load(page: Int) {
        // Disposing earlier requests keeps a late answer for an old page or old filters from
        // landing after the new first page.
        if (page == 0) disposables.clear()
        service.podcast = podcast
        service.filters = filters
        disposables.add(service.getData(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                this.page = page
                // A first page replaces everything, which is how refresh, reset and new filters
                // drop the old rows.
                if (page == 0) audios.clear()
                audios.addAll(loaded.map { AudioView(it) })
                view?.hideRefreshing()
                view?.setAdapterLoading(false)
                view?.hidePlaceholders()
                if (audios.isEmpty()) {
                    view?.hideList()
                    view?.setPlaceholderVisible(true)
                } else {
                    view?.showList()
                    // Hands the view a copy, so later pages added to audios don't change the list
                    // it already has.
                    view?.showAudios(audios.toList())
                }
                // An empty page ends paging, even when earlier pages filled the list.
                if (loaded.isEmpty()) view?.disableLoadMore()
            }, {
                view?.hideRefreshing()
                view?.setAdapterLoading(false)
                // With nothing on screen the error takes the placeholder path, called with false;
                // with rows shown they stay and a toast reports the connection error.
                if (audios.isEmpty()) {
                    view?.hideList()
                    view?.setPlaceholderVisible(false)
                } else {
                    view?.showToast(R.string.player_connection_error)
                }
            }))
    }

    fun applyFilters(filters: ArrayList<Filter>?) {
        // A null result from the filter screen keeps the current filters and list.
        filters ?: return
        this.filters = filters
        reset()
    }

    fun isFilterVisible(): Boolean = filters.isNotEmpty()

    fun onFilterClicked() {
        // The filter screen gets its own list, so its edits reach this presenter only through
        // applyFilters.
        view?.openFilterScreen(ArrayList(filters))
    }

    fun onMyAudiosClicked() {
        view?.showMyContent()
    }

    /** A touch on the list ends a selection that is no longer shown. */
    fun onUserTouch() {
        // Selection mode ends on touch only when no row is still checked.
        if (listMode != AudioListMode.NORMAL && audios.none { it.isSelected }) {
            setAudioListMode(AudioListMode.NORMAL)
        }
    }

    fun setAudioListMode(mode: AudioListMode) {
        // Setting the same mode again does not redraw the rows.
        if (listMode == mode) return
        listMode = mode
        view?.refreshAdapterViews()
    }

    fun getAudioListMode(): AudioListMode = listMode

    fun getSubscription(): Subscription? = subscription

    interface PodcastAudiosView {
        fun showAudios(data: List<AudioView>)
        fun disableLoadMore()
        fun hideRefreshing()
        fun refreshAdapterViews()
        fun setPlaceholderVisible(visible: Boolean)
        fun hidePlaceholders()
        fun showLoading()
        fun setAdapterLoading(loading: Boolean)
        fun showToast(resId: Int)
        fun showHomeTab()
        fun invalidateOptionsMenu()
        fun showMyContent()
        fun openFilterScreen(filters: ArrayList<Filter>)
        fun hideList()
        fun showList()
    }
}
