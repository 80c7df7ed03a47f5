/*
 * Binds a podcast home cell and handles its subscribe flow. onBind copies the item's podcast into
 * the podcast field only when it is present and not empty, and every click handler reads that
 * field, so they must follow such a bind. Subscribing happens at once, while unsubscribing first
 * shows a dialog and continues in onSubscribeConfirmed. A toggle records analytics and sends a
 * follow event when subscribing. If the status check passes, it then runs the toggle use case,
 * whose Boolean result updates the podcast and the button and, when true, loads related podcasts.
 */
package app.home.presenter

import adapter.BasePresenter
import android.content.Context
import app.analytics3.AnalyticsTracker
import app.home.recommendation.PodcastHomeItem
import app.library.PodcastFollowTask
import app.model.ToggleSubscriptionUseCase
import app.notification.NotificationRequestPolicy
import app.playback3.ExecuteCoroutineDelegate
import app.usecase2.RelatedPodcastsUseCase
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.checkStatus
import com.galtetro.core.user.UserPreferences
import de.greenrobot.event.EventBus
import javax.inject.Inject

open class PodcastPresenter<T : PodcastPresenter.PodcastView> : BasePresenter<PodcastHomeItem, T>() {

    interface PodcastView {
        fun loadImage(url: String)
        fun setTitle(title: String)
        fun setContentVisible(visible: Boolean)
        fun setSubscribeButtons(icon: Int, background: Int)
        fun showRelatedPodcasts(podcast: Podcast, related: List<PodcastRelated>)
        fun showNoRelatedPodcasts()
        fun showUnsubscribeDialog(podcastName: String)
        fun refreshView()
        fun showSubscribeProgress(podcast: Podcast)
        fun openPodcastDetail(podcast: Podcast, position: Int)
        val subscribeEvent: AnalyticEvent?
        val unsubscribeEvent: AnalyticEvent?
    }

    @Inject
    lateinit var togglePodcastSubscription: ToggleSubscriptionUseCase

    @Inject
    lateinit var getRelatedPodcasMultisubs: RelatedPodcastsUseCase

    @Inject
    lateinit var shouldShowNotificationRequestScreen: NotificationRequestPolicy

    @Inject
    lateinit var executeCoroutineDelegate: ExecuteCoroutineDelegate

    @Inject
    lateinit var sendFollowPodcastEventUseCase: PodcastFollowTask

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    /**
     * Holds the last non-empty podcast bound. If none has been bound, reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var podcast: Podcast

    private fun bindPodcastView() {
        bindImage()
        updateSubscribeButton()
        getView()?.setTitle(podcast.name)
    }

    private fun bindImage() {
        getView()?.loadImage(podcast.getResizableImageUrl(dimenToString(R.dimen.featured_home_item, context),
                dimenToString(R.dimen.featured_home_item, context), userPreferences.useWebpImages))
    }

    private fun updateSubscribeButton() {
        if (podcast.isSubscribed) {
            getView()?.setSubscribeButtons(R.drawable.ic_action_button_podcast_delete_subscription, R.drawable.rounded_action_button_grey)
        } else {
            getView()?.setSubscribeButtons(R.drawable.ic_action_button_podcast_add_subscription, R.drawable.rounded_action_button_orange)
        }
    }

    private fun toggleSubscription(podcast: Podcast) {
        // The event is chosen from the state before the toggle, so a subscribed podcast sends
        // unsubscribeEvent.
        appAnalytics.trackEvent(if (podcast.isSubscribed) getView()?.unsubscribeEvent else getView()?.subscribeEvent)
        if (!podcast.isSubscribed) {
            // Sent before the status check, so it is dispatched even when the else branch later
            // posts NoConnectionGeneric.
            executeCoroutineDelegate.execute(sendFollowPodcastEventUseCase.withPodcast(podcast))
        }

        if (checkStatus()) {
            getView()?.showSubscribeProgress(podcast)
            togglePodcastSubscription.withPodcast(podcast).execute({
                // Related podcasts load only when the returned state is true, which is then stored
                // as subscribed.
                if (it) {
                    loadRelatedPodcasts(podcast)
                }
                podcast.isSubscribed = it
                updateSubscribeButton()
                getView()?.refreshView()
            })
        } else {
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    private fun loadRelatedPodcasts(podcast: Podcast) {
        getRelatedPodcasMultisubs.setId(podcast.id).execute({
            when {
                // The notification policy takes precedence: when it returns true,
                // showNoRelatedPodcasts is called whatever the list holds. Otherwise an empty list
                // leaves the view unchanged.
                shouldShowNotificationRequestScreen.shouldShowRequest() -> {
                    getView()?.showNoRelatedPodcasts()
                }
                it.isNotEmpty() -> getView()?.showRelatedPodcasts(podcast, it)
                else -> {}
            }
        })
    }

    /**
     * Comparing with != false makes a null podcast count as no podcast, the same as an empty one.
     */
    fun hasNoPodcast(): Boolean = getData().podcast?.isEmptyPodcast != false

    fun onSubscriptionClick() {
        // Unsubscribing needs confirmation through the dialog, which leads to
        // onSubscribeConfirmed, while subscribing toggles at once.
        if (podcast.isSubscribed) {
            getView()?.showUnsubscribeDialog(podcast.name)
        } else {
            toggleSubscription(podcast)
        }
    }

    fun onPodcastClick() {
        // Position is 1-based, so the first model reports 1.
        getView()?.openPodcastDetail(podcast, models.indexOf(getData()) + 1)
    }

    fun onSubscribeConfirmed() {
        toggleSubscription(podcast)
    }

    override fun onBind() {
        // A null podcast leaves the view untouched. An empty one hides the content and keeps the
        // previous podcast field.
        getData().podcast?.let {
            if (it.isEmptyPodcast) {
                getView()?.setContentVisible(false)
            } else {
                podcast = it
                getView()?.setContentVisible(true)
                bindPodcastView()
            }
        }
    }
}
