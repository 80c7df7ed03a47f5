package com.galtetro.app.ui.podcast.presenter

import android.app.Activity
import app.model.EvteToUseCase
import app.model.GetPodcastSubscriptionUseCase
import app.model.IsSubscribedUseCase
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.EvteTo
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.util.AppUtils
import javax.inject.Inject

/**
 * The older podcast screen: its title, the podcast's subscription (which picks the menu: download
 * settings, notifications and mark as read for a subscribed podcast), sharing, and the community
 * page or the audio screen it was opened for.
 */
class PodcastPresenter @Inject constructor(
    private val podcast: Podcast,
    private val localSubscription: GetPodcastSubscriptionUseCase,
    private val markAsRead: IsSubscribedUseCase,
    private val getEvteTo: EvteToUseCase
) : BasePresenter<PodcastPresenter.View>() {

    private var subscription: Subscription? = null
    private var fromPendingComment = false
    private var objectType: Comment.Type? = null
    private var expanded = false

    fun getPodcast(): Podcast = podcast

    fun getSubscription(): Subscription? = subscription

    fun setFromPendingComment(fromPendingComment: Boolean) {
        this.fromPendingComment = fromPendingComment
    }

    fun setObjectType(type: Comment.Type) {
        objectType = type
    }

    fun isExpanded(): Boolean = expanded

    /** The header subscribed or unsubscribed the podcast: the menu follows. */
    fun setSubscribed(subscribed: Boolean) {
        podcast.isSubscribed = subscribed
        view?.invalidateMenu()
    }

    fun onViewCreated() {
        view?.setTitle(podcast.title ?: "")
        // Opened from a pending comment: its community; opened for an object: the audio screen.
        if (fromPendingComment) view?.showCommunityTab(podcast)
        if (objectType != null) view?.openAudioActivity(podcast)
    }

    override fun onStart() {
        localSubscription.withPodcast(podcast).execute(onNext = {
            subscription = if (it.isDeleted) null else it
            view?.invalidateMenu()
        })
    }

    override fun onStop() {
        localSubscription.dispose()
    }

    fun onPageSelected(position: Int) {
        // The community is the second page.
        if (position == 1) {
            AppUtils.trackAnalyticsEvent(view?.getBaseActivity(), Analytics.PODCAST, R.string.comments_click_tab)
        }
    }

    fun onDownloadSettingsClicked() {
        val subscription = subscription ?: return
        getEvteTo.withSubscription(subscription).execute(success = {
            view?.showEvteTo(it, null, subscription)
        })
    }

    fun onNotificationsClicked() {
        view?.showSubscriptionNotification(podcast)
    }

    /** The loading shows until the server answers, either way. */
    fun onMarkAsReadClicked() {
        val subscription = subscription ?: return
        view?.showLoading()
        markAsRead.withSubscription(subscription).subscribeWithHandlers({ view?.hideLoading() }, { view?.hideLoading() })
    }

    fun onShareClicked() {
        view?.sharePodcast(podcast)
    }

    /** The filters chosen on the filter screen go to the podcast's audio list. */
    fun applyFilters(filters: ArrayList<Filter>?) {
        filters?.let { view?.showFilteredAudios(it) }
    }

    interface View {
        fun getBaseActivity(): Activity?
        fun setTitle(title: String)
        fun showLoading()
        fun hideLoading()
        fun sharePodcast(podcast: Podcast)
        fun showSubscriptionNotification(podcast: Podcast)
        fun showEvteTo(evteTo: EvteTo, audio: Audio?, subscription: Subscription?)
        fun invalidateMenu()
        fun showCommunityTab(podcast: Podcast)
        fun openAudioActivity(podcast: Podcast)
        fun showFilteredAudios(filters: ArrayList<Filter>)
    }
}
