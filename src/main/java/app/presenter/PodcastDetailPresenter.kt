/*
 * Presents one podcast item and drives its subscribe and follow flow. onStart fills the view from
 * data.podcast. A subscribe click goes through onSubscriptionToggled, which may call
 * subscribeToPodcast. Its async result writes the subscribed flag back into data.podcast,
 * refreshes the view and, on subscribe, loads related podcasts. Because every callback reads data
 * and view at the time it runs, data must be bound before any of these are called, and view may
 * already be null.
 */
package app.presenter

import adapter.BasePresenter
import android.content.Context
import dynamiccontent.DynamicSectionItem
import de.greenrobot.event.EventBus
import app.library.PodcastFollowTask
import app.model.ToggleSubscriptionUseCase
import app.notification.NotificationRequestPolicy
import app.playback3.ExecuteCoroutineDelegate
import app.usecase2.RelatedPodcastsUseCase
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.checkStatus
import app.analytics3.AnalyticsTracker
import com.galtetro.core.user.UserPreferences

open class PodcastDetailPresenter(
        private val togglePodcastSubscription: ToggleSubscriptionUseCase,
        private val appAnalytics: AnalyticsTracker,
        private val getRelatedPodcasMultisubs: RelatedPodcastsUseCase,
        private val sendFollowPodcastEventUseCase : PodcastFollowTask,
        val shouldShowNotificationRequestScreen: NotificationRequestPolicy,
        private val executeCoroutineDelegate: ExecuteCoroutineDelegate,
        private val context: Context,
        private val userPreferences: UserPreferences
) : BasePresenter<DynamicSectionItem.PodcastItem, PodcastDetailPresenter.PodcastDetailView>() {

    interface PodcastDetailView {
        fun setSubscribed4(subscribed: Boolean)
        fun setImage(image: String)
        fun setTitle(title: String)
        fun setDescription(description: String)
        fun setUpdateDate(update : String)
        fun showNotificationRequest()
        fun showSubscribedTitle(title: String)
        fun showPodcast(podcast : Podcast)
        fun updatePodcast(podcast : Podcast)
        fun showRelatedPodcasts(podcast: Podcast, relatedPodcasts: List<PodcastRelated>)
    }

    /**
     * This is a fixed origin, the same for every podcast shown.
     */
    fun getOrigin() = Origin.RELATED_CONTENT_PODCASTS

    fun subscribeCurrentPodcast() {
        subscribeToPodcast(data.podcast)
    }

    fun subscribeToPodcast(podcast: Podcast) {
        // The callback receives the state after the toggle, not the state before it.
        togglePodcastSubscription.withPodcast(podcast).execute({
            subscribed ->

            if (subscribed) {
                loadRelatedPodcasts(podcast)
            }

            // The result is stored on data.podcast even when a different podcast was passed in.
            data.podcast.isSubscribed = subscribed
            refreshSubscribed()
        })
    }

    private fun refreshSubscribed() {
        // This uses the isSubscribed(true) call rather than the plain property that onStart reads.
        view?.setSubscribed4(data.podcast.isSubscribed(true))
    }

    fun openPodcast() {
        view?.showPodcast(data.podcast)
    }

    fun onSubscribeClick() {
        onSubscriptionToggled(data.podcast)
    }

    /**
     * The view is told to update before any state changes. A podcast that is not subscribed also
     * fires the follow event through the coroutine delegate. If isSubscribed(true) then holds,
     * only the subscribed title is shown, and nothing is toggled. Otherwise subscribeToPodcast
     * runs on data.podcast.
     */
    private fun onSubscriptionToggled(podcast: Podcast) {
        if (checkStatus()) {
            view?.updatePodcast(podcast)
            if(!podcast.isSubscribed) executeCoroutineDelegate.execute(sendFollowPodcastEventUseCase.withPodcast(podcast))
            if (podcast.isSubscribed(true)) {
                view?.showSubscribedTitle(podcast.title ?: "")
            } else {
                subscribeToPodcast(data.podcast)
            }
        } else {
            // When checkStatus() fails, nothing is toggled. Only a NoConnectionGeneric event goes
            // to the default EventBus.
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    override fun onStart() {
        val podcast = data.podcast
        view?.setTitle(podcast.title ?: "")
        view?.setDescription(podcast.description ?: "")
        view?.setSubscribed4(podcast.isSubscribed)
        // The same dimension is used for width and height, so the requested image is square. The
        // WebP choice follows the user preference.
        view?.setImage(podcast.getResizableImageUrl(dimenToString(R.dimen.row_resizable_image_size, context),
                dimenToString(R.dimen.row_resizable_image_size, context),
                userPreferences.useWebpImages))
        view?.setUpdateDate(AppUtils.formatRelativeDay(podcast.updatevalue, context))
    }

    /**
     * The notification request screen takes priority over related podcasts. When it is shown, the
     * related list is dropped. An empty list shows nothing.
     */
    private fun loadRelatedPodcasts(podcast: Podcast) {
        getRelatedPodcasMultisubs.setId(podcast.id).execute({ podcasts ->
            if (shouldShowNotificationRequestScreen.shouldShowRequest()) {
                view?.showNotificationRequest()
            } else if (podcasts.isNotEmpty()) {
                view?.showRelatedPodcasts(podcast, podcasts)
            }
        })
    }
}
