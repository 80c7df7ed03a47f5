/*
 * Shows one ranked podcast's details and handles the subscribe and follow actions. The data is a
 * PodcastRanking: render fills the title, description, image and last update, then shows either
 * the ranking or a featured badge. A subscription click first calls checkStatus. Toggling runs the
 * subscription use case, writes the result back to data.podcast and refreshes the subscribed
 * title. When the result is subscribed, related podcasts are loaded and shown unless the
 * notification request policy takes precedence.
 */
package app.podcast.detail

import adapter.BasePresenter
import android.content.Context
import app.analytics3.AnalyticsTracker
import app.model.ToggleSubscriptionUseCase
import app.notification.NotificationRequestPolicy
import app.usecase2.RelatedPodcastsUseCase
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRanking
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.util.checkStatus
import com.galtetro.core.user.UserPreferences
import de.greenrobot.event.EventBus

class PodcastDetailPresenter(
    private val togglePodcastSubscription: ToggleSubscriptionUseCase,
    private val appAnalytics: AnalyticsTracker,
    private val getRelatedPodcasMultisubs: RelatedPodcastsUseCase,
    val shouldShowNotificationRequestScreen: NotificationRequestPolicy,
    private val context: Context,
    private val userPreferences: UserPreferences
) : BasePresenter<PodcastRanking, PodcastDetailPresenter.PodcastDetailView>() {

    fun showPodcast() {
        view?.showPodcastDetail(data.podcast)
    }

    fun onSubscriptionClicked() {
        handleSubscriptionResult(data.podcast)
    }

    fun onFollowClicked() {
        toggleSubscription(data.podcast)
    }

    private fun updateSubscribedState() {
        view?.showSubscribedTitle(data.podcast.isSubscribed(true))
    }

    /**
     * Nothing is drawn when data.podcast is null. Missing title or description shows as empty
     * text, and the image URL asks for the row image size in both dimensions, as WebP when the
     * user preference is set.
     */
    override fun render() {
        data.podcast?.let { podcast ->
            view?.showTitle(podcast.title ?: "")
            view?.showDescription(podcast.description ?: "")
            view?.showSubscribedTitle(podcast.isSubscribed)
            podcast.image?.let {
                view?.showImage(podcast.getResizableImageUrl(
                    dimenToString(R.dimen.row_resizable_image_size, context),
                    dimenToString(R.dimen.row_resizable_image_size, context),
                    userPreferences.useWebpImages
                ))
            }
            view?.showLastUpdate(podcast.lastupdatetext)
            // A featured entry shows the badge instead of a ranking number.
            if (data.featured.not()) {
                view?.showRanking(data.ranking)
            } else {
                view?.showFeaturedBadge()
            }
        }
    }

    /**
     * If checkStatus fails, only NoConnectionGeneric is posted. An already subscribed podcast gets
     * a message and is not toggled, so this path can only subscribe. Either way,
     * showSubscriptionChange runs first.
     */
    private fun handleSubscriptionResult(podcast: Podcast) {
        if (checkStatus()) {
            view?.showSubscriptionChange(podcast)
            if (podcast.isSubscribed(true)) {
                view?.showAlreadySubscribed(podcast.title ?: "")
            } else {
                toggleSubscription(data.podcast)
            }
        } else {
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    /**
     * The use case's result is stored on data.podcast, not on the argument, and related podcasts
     * are requested before the subscribed title is refreshed.
     */
    fun toggleSubscription(podcast: Podcast) {
        togglePodcastSubscription.withPodcast(podcast)
            .execute({ subscribed ->
                if (subscribed) {
                    loadRelatedPodcasts(podcast)
                }
                data.podcast.isSubscribed = subscribed
                updateSubscribedState()
            })
    }

    /**
     * When the notification request should be shown, showNoRelatedPodcasts is called even if
     * related podcasts came back; otherwise an empty list shows nothing.
     */
    private fun loadRelatedPodcasts(podcast: Podcast) {
        getRelatedPodcasMultisubs.setId(podcast.id)
            .execute({ podcastRelated: List<PodcastRelated> ->
                when {
                    shouldShowNotificationRequestScreen.shouldShowRequest() -> {
                        view?.showNoRelatedPodcasts()
                    }
                    podcastRelated.isNotEmpty() -> {
                        view?.showRelatedPodcasts(podcast, podcastRelated)
                    }
                }
            })
    }

    interface PodcastDetailView {

        fun showTitle(podcastTitle: String)
        fun showDescription(description: String)
        fun showImage(url: String)
        fun showLastUpdate(lastChapter: String)
        fun showRanking(ranking: String)
        fun showFeaturedBadge()
        fun showSubscriptionChange(podcast: Podcast)
        fun showAlreadySubscribed(podcastTitle: String)
        fun showSubscribedTitle(subscribed: Boolean)
        fun showPodcastDetail(podcast: Podcast)
        fun showRelatedPodcasts(podcast: Podcast, related: List<PodcastRelated>)
        fun showNoRelatedPodcasts()
    }
}
