package app.di.controller

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.library.PodcastFollowTask
import app.model.ToggleSubscriptionUseCase
import app.notification.NotificationRequestPolicy
import app.playback3.ExecuteCoroutineDelegate
import app.presenter2.SingleUseCase
import app.usecase2.RelatedPodcastsUseCase
import app.util.dimenToString
import android.content.Context
import com.galtetro.app.R
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import org.greenrobot.eventbus.EventBus

/**
 *
 * Presenter associated to a podcast
 *
 */
open class PodcastPresenter(
    private val togglePodcastSubscription: ToggleSubscriptionUseCase,
    private val appAnalytics: AnalyticsTracker,
    private val getRelatedPodcasMultisubs: RelatedPodcastsUseCase,
    private val sendFollowPodcastEventUseCase: PodcastFollowTask,
    val shouldShowNotificationRequestScreen: NotificationRequestPolicy,
    private val executeCoroutineDelegate: ExecuteCoroutineDelegate,
    private val context: Context,
    private val userPreferences: UserPreferences,
) : BasePresenter<Podcast, PodcastPresenter.PodcastView?>() {

    private fun updateSubscriptionState() {
        view?.setSubscribed2(data.isSubscribed(true))
    }

    private fun toggleSubscription(podcast: Podcast) {
        // When the flag is off nothing is toggled or tracked, and a NoConnectionGeneric event goes
        // to the default EventBus instead.
        if (com.galtetro.app.util.checkStatus()) {
            view?.showSubscribing(podcast)
            // Track the podcast follow event
            if (!podcast.isSubscribed) {
                executeCoroutineDelegate.execute(sendFollowPodcastEventUseCase.withPodcast(podcast))
            }
            // Already subscribed according to isSubscribed(true) means only the message is shown
            // and the toggle use case is never called.
            if (podcast.isSubscribed(true)) {
                view?.showSubscribedMessage(podcast.title ?: "")
            } else {
                subscribe(data)
            }
        } else {
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    /**
     * Called when the user wants to open the podcast detail
     */
    fun openPodcast() {
        view?.openPodcast(data)
    }

    /**
     * Called when the user wants to subscribe to the podcast
     */
    fun onSubscribeClick() {
        toggleSubscription(data)
    }

    /**
     * Called when the user wants to resubscribe to the podcast
     */
    fun onResubscribeClick() {
        // Resubscribing skips the flag check and the follow event and calls the toggle use case
        // directly.
        subscribe(data)
    }

    /**
     * This method is called when it is needed to reflect in the UI the podcast data.
     */
    override fun bindView() {
        val podcast = data
        view?.showTitle(podcast.title ?: "")
        view?.showDescription(podcast.description ?: "")
        view?.setSubscribed2(podcast.isSubscribed())

        // The same dimension is passed for both sizes, so the requested image is square; WebP is
        // chosen by the user preference.
        view?.showImage(
            podcast.getResizableImageUrl(
                dimenToString(R.dimen.row_resizable_image_size, context),
                dimenToString(R.dimen.row_resizable_image_size, context),
                userPreferences.useWebpImages
            )
        )
        view?.showUpdateDate(AppUtils.formatRelativeDay(podcast.updatevalue, context))
    }

    interface PodcastView {
        /**
         * Called when the title of the podcast has been fetched
         * @param title Title of the podcast
         */
        fun showTitle(title: String)

        /**
         * Called when the view must navigate to the podcast detail
         */
        fun openPodcast(podcast: Podcast?)

        /**
         * Called when the subscription status of the podcast has been fetched and set
         * @param isSubscribed True if the user is subscribed to the podcast, false otherwise
         */
        fun setSubscribed2(isSubscribed: Boolean)

        /**
         * Called when the user is subscribing or resubscribing to the podcast
         */
        fun showSubscribing(podcast: Podcast?)

        /**
         * Called when the description of the podcast has been fetched
         * @param description Description of the podcast
         */
        fun showDescription(description: String)

        /**
         * Called when the configuration of the podcast image in the view must be performed
         * @param image Url of the podcast image
         */
        fun showImage(image: String)

        /**
         * Called when the update date of the podcast has been fetched
         * @param updateDate Update date of the podcast
         */
        fun showUpdateDate(updateDate: String)

        /**
         * Called when the notification request screen must be shown after the user has just subscribed to the podcast
         */
        fun showNotificationRequest()

        /**
         * Called when the user has just subscribed to the podcast
         * @param podcastTitle Title of the podcast
         */
        fun showSubscribedMessage(podcastTitle: String?)

        /**
         * Called when the list of related podcasts has been fetched
         * @param podcast Podcast object
         * @param relatedPodcasts List of related podcasts
         */
        fun showRelatedPodcasts(podcast: Podcast?, relatedPodcasts: List<PodcastRelated?>)
    }

    /**
     * This method asynchronously call the toggleSubscription use case for the given podcast
     */
    fun subscribe(podcast: Podcast) {
        // The use case yields the resulting state. Related podcasts load only when it is true, and
        // that result then overwrites data.isSubscribed before the view is refreshed.
        SingleUseCase.executeSingle(togglePodcastSubscription.withPodcast(podcast), { subscribed: Boolean ->
            if (subscribed) loadRelatedPodcasts(podcast)
            // loadRelatedPodcasts has already been started here, so its callback may run before or
            // after this state update.
            data.isSubscribed = subscribed
            updateSubscriptionState()
        })
    }

    private fun loadRelatedPodcasts(podcast: Podcast) {

        SingleUseCase.executeSingle(getRelatedPodcasMultisubs.setId(podcast.id), { podcastRelated: List<PodcastRelated> ->
            if (shouldShowNotificationRequestScreen.shouldShowRequest()) {
                view?.showNotificationRequest()
            } else if (!podcastRelated.isEmpty()) {
                view?.showRelatedPodcasts(podcast, podcastRelated)
            }
        })

    }
}
