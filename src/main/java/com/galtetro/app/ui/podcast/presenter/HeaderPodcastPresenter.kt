/*
 * Fills a podcast header view from the injected podcast and keeps its subscribe button in step
 * with the subscription state. init needs an attached view: it shows the fixed fields, decides
 * whether the more/less button is needed, draws the subscribe style from the podcast's cached
 * flag, then lets two use cases correct it asynchronously. The podcast's isSubscribed field is
 * shared state: each use case result writes it, and onSubscribeClicked reads it to pick which use
 * case runs.
 */
package com.galtetro.app.ui.podcast.presenter

import android.app.Activity
import android.view.View
import app.model.GetPodcastSubscriptionUseCase
import app.model.SubscribePodcastUseCase
import app.model.SyncSubscriptionUseCase
import app.usecase2.IsPodcastSubscribedUseCase
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.util.checkStatus
import javax.inject.Inject

/**
 * The header of the older podcast screen: the podcast's image, title, audio count and description
 * (two lines, opened with the more/less button when it needs more), its subscribe button and the
 * donate and fan-support buttons. Subscribing goes through the app's subscription use cases.
 */
class HeaderPodcastPresenter @Inject constructor(
    private val podcast: Podcast,
    private val localSubscription: GetPodcastSubscriptionUseCase,
    private val subscribeToPodcast: SyncSubscriptionUseCase,
    private val deleteSubscription: SubscribePodcastUseCase,
    private val isDonationPodcast: IsPodcastSubscribedUseCase
) : BasePresenter<HeaderPodcastPresenter.HeaderView>() {

    /**
     * Seeded from the view in init, then flipped by each more/less click.
     */
    private var expanded = false

    override fun init() {
        val view = view ?: return
        podcast.image?.let { view.showPodcastImage(it) }
        view.showTitle(podcast.title ?: "")
        view.showAudioCount(podcast.numaudios)
        view.showDescription(podcast.description ?: "")
        // Starting from the view's own state, not false, keeps the first more/less tap flipping
        // what is actually shown.
        expanded = view.isExpanded()
        showDescriptionState()
        // The button is needed only when the text takes more than the two collapsed lines.
        val lineWidth = view.getScreenWidth() - view.getHorizontalPadding()
        // Example: width 1080 minus padding 80 gives 1000 per line, so a description measuring
        // 2500 needs the button and 1800 does not; a line width of zero or less hides it.
        val needsMore = lineWidth > 0 && view.measureDescriptionWidth() > 2 * lineWidth
        view.setMoreLessVisibility(if (needsMore) View.VISIBLE else View.GONE)
        view.setSupportButtonVisibility(if (podcast.isFans) View.VISIBLE else View.GONE)
        view.setSupportButtonStyle(R.string.podcast_support, R.color.pumpkin_orange)
        view.setDonateVisibility(View.GONE)
        // The cached flag draws the button at once; the local subscription then overwrites flag
        // and style, counting a not-deleted subscription as subscribed.
        showSubscribed(podcast.isSubscribed)
        localSubscription.withPodcast(podcast).execute(onNext = {
            podcast.isSubscribed = !it.isDeleted
            showSubscribed(podcast.isSubscribed)
        })
        // The view is read again inside the callback, so a view detached by then gets no call.
        isDonationPodcast.withPodcast(podcast).execute(success = { donation ->
            this.view?.setDonateVisibility(if (donation) View.VISIBLE else View.GONE)
        })
    }

    private fun showDescriptionState() {
        if (expanded) view?.expandDescription() else view?.collapseDescription()
    }

    private fun showSubscribed(subscribed: Boolean) {
        if (subscribed) {
            view?.setSubscribeButtonStyle(R.string.podcast_header_subscribed, R.color.grey_background)
        } else {
            view?.setSubscribeButtonStyle(R.string.podcast_header_subscribe, R.color.secondary_color)
        }
        // The host keeps the subscribed state for its menu.
        view?.onPlaybackStateChangedHook(subscribed)
    }

    fun onMoreLessClicked() {
        expanded = !expanded
        showDescriptionState()
    }

    fun onDescriptionClicked() {
        view?.onDescriptionClicked()
    }

    fun onSubscribeClicked() {
        // Without connectivity only the error shows; loading is never started, so no hideLoading
        // is needed.
        if (!checkStatus()) {
            view?.showConnectionError()
            return
        }
        view?.onSubscribeClicked()
        view?.showLoading()
        // The cached flag picks the branch, and each success writes the opposite value, so the
        // next click runs the other use case; an error leaves flag and button style unchanged and
        // only hides loading.
        if (podcast.isSubscribed) {
            deleteSubscription.withPodcast(podcast).execute({
                podcast.isSubscribed = false
                view?.hideLoading()
                showSubscribed(false)
            }, {
                view?.hideLoading()
                view?.showConnectionError()
            })
        } else {
            // The podcast is set on the use case before execute, as it takes no argument.
            subscribeToPodcast.podcast = podcast
            // The notification choice shows when the host answers true or null; only an explicit
            // false skips it.
            subscribeToPodcast.execute({
                podcast.isSubscribed = true
                view?.hideLoading()
                showSubscribed(true)
                // A host opened from a subscription context asks for the notifications choice.
                if (view?.getSubscribedState() != false) view?.showSubscriptionNotification(podcast)
            }, {
                view?.hideLoading()
                view?.showConnectionError()
            })
        }
    }

    fun onDonateClicked() {
        view?.openDonation(podcast)
    }

    fun onSupportClicked() {
        view?.openDonation(podcast)
    }

    interface HeaderView {
        val hostActivity: Activity?
        fun isExpanded(): Boolean
        fun onPlaybackStateChangedHook(isPlaying: Boolean)
        fun onDescriptionClicked()
        fun getSubscribedState(): Boolean?
        fun onSubscribeClicked()
        fun showPodcastImage(url: String)
        fun showTitle(title: String)
        fun showAudioCount(audioCount: Int)
        fun showDescription(description: String)
        fun expandDescription()
        fun collapseDescription()
        fun setMoreLessVisibility(visibility: Int)
        fun getScreenWidth(): Int
        fun getHorizontalPadding(): Int
        fun measureDescriptionWidth(): Float
        fun setSupportButtonVisibility(visibility: Int)
        fun setSupportButtonStyle(text: Int, background: Int)
        fun setDonateVisibility(visibility: Int)
        fun setSubscribeButtonStyle(text: Int, background: Int)
        fun showLoading()
        fun hideLoading()
        fun showSubscriptionNotification(podcast: Podcast)
        fun showConnectionError()
        fun openDonation(podcast: Podcast)
    }
}
