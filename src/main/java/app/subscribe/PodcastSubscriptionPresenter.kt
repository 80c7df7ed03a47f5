/*
 * Drives the subscribe, donate and fans state of a podcast screen through a passive View.
 * attachView stores the view, podcast and auto-subscribe flag, registers on EventBus, may pop a
 * subscribe prompt, loads button visibility, and hands the view a callback that loads the stored
 * subscription. Subscribing and unsubscribing first check connectivity and then run use cases
 * whose callbacks recount local subscriptions for Facebook logging. attachView must run before
 * anything that reads podcast, and detachView must follow it to cancel work and unregister.
 */
package app.subscribe

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.analytics3.AnalyticsTracker
import app.analytics3.FacebookAnalytics
import app.annotation.AutoCancel
import app.di.podcast.PodcastFragment
import de.greenrobot.event.EventBus
import torvenor.bajoca.lib.ifNotNull
import app.library.PodcastFollowTask
import app.lifecycle.Cancellables
import app.model.GetPodcastSubscriptionUseCase
import app.model.ListSubscriptionsUseCase
import app.model.SubscribePodcastUseCase
import app.model.SyncSubscriptionUseCase
import app.playback3.ExecuteCoroutineDelegate
import app.usecase2.IsPodcastSubscribedUseCase
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.player.Action
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategy
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.checkStatus
import dialog.DialogBuilder

/**
 * isDonateCase's boolean result sets both the subscribe button and donate visibility.
 * deleteSubscription is used only by unsubscribe.
 */
class PodcastSubscriptionPresenter(
    @AutoCancel
    private val localSubscription: GetPodcastSubscriptionUseCase,
    @AutoCancel
    private val subscribeToPodcast: SyncSubscriptionUseCase,
    @AutoCancel
    private val deleteSubscription: SubscribePodcastUseCase,
    @AutoCancel
    val isDonateCase: IsPodcastSubscribedUseCase,
    @AutoCancel
    private val getLocalSubscriptionsListCase: ListSubscriptionsUseCase,
    private val context: Context,
    private val appAnalytics: AnalyticsTracker,
    val facebookEvents: FacebookAnalytics,
    private val executeCoroutineDelegate: ExecuteCoroutineDelegate,
    private val sendFollowPodcastEvent: PodcastFollowTask
) {

    /**
     * When this is null, updateFansAndPrice still sets fans visibility but never shows fans text.
     */
    var fragmentStrategy: PodcastFragmentStrategy? = null
    var subscription: Subscription? = null
    /**
     * Set only in attachView, so any handler called before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var podcast: Podcast
    var view: View? = null
        private set
    /**
     * One-shot flags: loadSubscription clears both after its first result, so an auto-subscribe
     * can fire only once.
     */
    var firstLoad = true
    var autoSubscribe: Boolean = false
    /**
     * Kept so a repeated prompt dismisses the earlier dialog before building a new one.
     */
    private var subscribeDialog: AlertDialog? = null

    fun attachView(view: View, podcast: Podcast, autoSubscribe: Boolean) {
        this.view = view
        this.podcast = podcast
        this.autoSubscribe = autoSubscribe
        // Needed for onEventMainThread to receive Action events; detachView undoes it, so the two
        // calls must stay paired.
        EventBus.getDefault().register(this)
        // The button starts hidden until loadDonationState decides its visibility.
        view.setSubscribeButtonVisibility(android.view.View.GONE)
        showSubscribeNotification()
        loadDonationState()
        val stringHandler = AbTestStrings
        // Subscription state is loaded only when the view invokes this callback.
        view.showSubscribeDialog(
            stringHandler.getAbTestStringId(R.string.podcast_not_suscribed),
            stringHandler.getAbTestStringId(R.string.podcast_suscribed)
        ) {
            loadSubscription()
        }
    }

    /**
     * Cancels this presenter's cancellables before it stops receiving events.
     */
    fun detachView() {
        Cancellables.cancelAll(this)
        EventBus.getDefault().unregister(this)
    }

    fun refreshFans() {
        updateFansAndPrice()
    }

    // Event callback, looked up by name
    fun onEventMainThread(action: Action) {
        // Removing the sticky event stops the same payment from being redelivered on the next
        // register.
        if (action == Action.PODCAST_PAYED) {
            EventBus.getDefault().removeStickyEvent(Action.PODCAST_PAYED)
            updateFansAndPrice()
        }
    }

    fun onPodcastClicked() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.fanSupportFromHeader())
        view?.openPodcast(podcast)
    }

    fun onSubscribeClicked() {
        if (!podcast.isSubscribed) {
            subscribe()
        } else {
            view?.showSubscribedMessage(podcast.name)
        }
    }

    private fun loadDonationState() {
        // A null view compares as false, so the button stays as it is.
        val isSubscribeVisible = view?.isSubscribeButtonVisible() == true
        if (isSubscribeVisible) {
            view?.setSubscribeButtonVisibility(android.view.View.VISIBLE)
        }

        // Runs asynchronously. The case is disposed inside its own callback, after the first
        // result.
        isDonateCase.withPodcast(podcast).execute({ visible ->
            view?.setSubscribeButtonVisibility(if (visible) android.view.View.VISIBLE else android.view.View.GONE)
            view?.setDonateVisible(visible)
            isDonateCase.dispose()
        })
    }

    private fun showSubscribeNotification() {
        val view = view ?: return
        // Prompts only when isSubscribed2 is exactly true, so null or false skip it, and the
        // podcast is not already subscribed.
        if (view.isSubscribed2() != true || podcast.isSubscribed) return
        view.dismissDialog()
        subscribeDialog?.dismiss()
        val context = view.context ?: return

        subscribeDialog = DialogBuilder(context).apply {
            setMessage(context.getString(R.string.podcast_notification_body_podcast, podcast.name))
            setOkButtonText(R.string.podcast_notification_subscribe)
            setCancelButtonText(R.string.cancel)
            setOkButtonCallback {
                AppUtils.trackAnalyticsValue(
                    view.context,
                    Analytics.PODCAST,
                    R.string.subscribe_from_podcast_context,
                    podcast.id
                )
                // Goes through onSubscribeClicked so the subscribed check runs again at tap time.
                onSubscribeClicked()
            }
            setCancelButtonCallback {
                AppUtils.trackAnalyticsEvent(
                    view.context,
                    Analytics.PODCAST,
                    R.string.no_subscribe_from_podcast_context
                )
            }
        }.create()
        subscribeDialog?.show()
    }

    private fun updateFansAndPrice() {
        if (podcast.isFans) {
            view?.setFansVisibility(android.view.View.VISIBLE)
        } else {
            view?.setFansVisibility(android.view.View.GONE)
        }
        // Both values come from the strategy. ifNotNull shows the text only if both are non-null.
        val supportLabel = fragmentStrategy?.getSupportLabel(context, podcast)
        val supportButtonColor = fragmentStrategy?.getSupportButtonColor(context, podcast)

        ifNotNull(supportLabel, supportButtonColor) { text, colorRes ->
            view?.showFansText(text, colorRes)
        }
    }

    private fun loadSubscription() {
        localSubscription.withPodcast(podcast)
            .execute({ localSubscription ->
                subscription = localSubscription
                // Not deleted: marked subscribed with a toast. Deleted on the first load with
                // autoSubscribe set: subscribe runs with no toast and isSubscribed unchanged.
                // Otherwise: marked unsubscribed.
                if (!localSubscription.isDeleted) {
                    this.podcast.isSubscribed = true
                    showSubscriptionMessage(true)
                } else if (firstLoad && autoSubscribe) {
                    this.onSubscribeClicked()
                } else {
                    this.podcast.isSubscribed = false
                    showSubscriptionMessage(false)
                }
                // Runs after the branch, so an auto path still sees autoSubscribe true inside
                // subscribe and sends withAutoFollow(true).
                firstLoad = false
                autoSubscribe = false
            })
    }

    private fun showSubscriptionMessage(isSubscribed: Boolean) {
        if (isSubscribed) {
            // The boolean passes the subscribed state to the view along with the string id.
            view?.showToast(
                AbTestStrings.getAbTestStringId(R.string.podcast_suscribed),
                true
            )
        } else {
            view?.showToast(
                AbTestStrings.getAbTestStringId(R.string.podcast_not_suscribed),
                false
            )
        }
    }

    private fun subscribe() {
        // When checkStatus is false, only NoConnectionGeneric is posted, and no tracking or use
        // case runs.
        if (checkStatus()) {
            executeCoroutineDelegate.execute(
                sendFollowPodcastEvent
                    .withScreen(PodcastFragment.getScreen(podcast))
                    .withPodcast(podcast)
                    .withAutoFollow(this.autoSubscribe)
            )
            AppUtils.trackAnalyticsEvent(view?.context, Analytics.PODCAST, R.string.subscribe_page)
            // The podcast is assigned as a property before execute. unsubscribe clears it with
            // clearPodcast.
            subscribeToPodcast.podcast = podcast
            // Only this success callback marks the view as subscribing. podcast.isSubscribed is
            // not changed on this path.
            subscribeToPodcast.execute({
                view?.setSubscribing(true)
                // The count is logged only for a non-empty list. For example, 3 local
                // subscriptions give logSubscriptions(3), and an empty list logs nothing.
                getLocalSubscriptionsListCase.execute({ localSubscriptionList ->
                    if (localSubscriptionList.isNotEmpty()) {
                        localSubscriptionList.size
                            .apply { facebookEvents.logSubscriptions(this) }
                    }
                })
            })
            // Tracked right away, without waiting for the subscription callbacks.
            appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.subscribe())
        } else {
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    fun unsubscribe() {
        if (checkStatus()) {
            // Unlike subscribe, state and view are updated before the delete runs.
            podcast.isSubscribed = false
            view?.setSubscribing(false)
            subscribeToPodcast.clearPodcast()
            deleteSubscription.withPodcast(podcast).execute({
                getLocalSubscriptionsListCase.execute({ subscriptions ->
                    if (subscriptions.isNotEmpty()) {
                        subscriptions.size
                            .apply { facebookEvents.logSubscriptions(this) }
                    }
                })
            })
            appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.unsubscribe())
        } else {
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    /**
     * Passive screen contract. context is nullable, and callers bail out or pass it on when it is
     * null.
     */
    interface View {
        val context: Context?

        fun setSubscribeButtonVisibility(visibility: Int)
        fun isSubscribeButtonVisible(): Boolean
        fun setSubscribing(isSubscribing: Boolean)
        fun showSubscribedMessage(podcastName: String)
        fun showToast(resId: Int, subscribe: Boolean)
        fun showFansText(text: String, colorRes: Int)
        fun showSubscribeDialog(notSubscribedId: Int,
                                subscribedId: Int,
                                callback: () -> Unit)
        fun openPodcast(podcast: Podcast)
        fun setFansVisibility(visibility: Int)
        fun setDonateVisible(isVisible: Boolean)
        fun dismissDialog()
        /**
         * Nullable result. Only true lets showSubscribeNotification proceed.
         */
        fun isSubscribed2(): Boolean?
    }

}
