/*
 * Drives a notification-subscription dialog for one podcast through a NotificationsView. Callers
 * set the podcast and attach the view with load, then call loadSubscription. That call reads the
 * stored subscription and the subscription count, and then either enables notifications through
 * the service and shows a "subscribed" dialog, or shows a yes/no prompt via updateDialog. The
 * pending flag records which of the two dialogs is showing and decides how confirmNotify and
 * enableNotifications react. onRelease detaches the view and drops the service.
 */
package app.notification2

import android.content.Context
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.api.notification.UpdateNotifySubscriptionService
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.core.user.UserPreferences
import playback.BasePlayer
import app.notification.NotificationRequestPolicy

class SubscriptionNotificationPresenter(
    private var notifyService: UpdateNotifySubscriptionService?,
    private val shouldShowNotificationRequestScreen: NotificationRequestPolicy,
    private val context: Context
) : BasePlayer<SubscriptionNotificationPresenter.NotificationsView>() {

    /**
     * Must be set before loadSubscription, which does nothing while it is null; the dialog
     * builders read its name with !!.
     */
    private var podcast: Podcast? = null
    var showPodcastName: Boolean = false
    /**
     * The value that updateNotifySubscription sends; updateDialog keeps it in step with the
     * checkbox.
     */
    var notificationEnabled: Boolean = false
    var autoSubscribe: Boolean = false
    /**
     * True only while the subscribed dialog from showSubscribedDialog is showing; updateDialog
     * clears it.
     */
    private var pending: Boolean = false

    interface NotificationsView {
        fun showLoading()
        fun showError()
        fun setTitle(title: String)
        fun setMessage(message: String)
        fun getString(@StringRes resId: Int): String
        fun setPositiveButton(@StringRes resId: Int)
        fun setNegativeButton(@StringRes resId: Int)
        fun showSubscribedHeader()
        fun showAutoSubscribeDialog()
        fun showProgress()
        fun showAutoSubscribeInfo()
        fun hideDialog()
        fun resetView()
        fun showToast(@StringRes resId: Int)
        fun setChecked(checked: Boolean)
    }

    fun setPodcast(podcast: Podcast) {
        this.podcast = podcast
    }

    override fun load(playerView: NotificationsView) {
        setItem(playerView)
    }

    override fun onRelease() {
        super.onRelease()
        setItem(null)
        notifyService = null
    }

    /**
     * Returns whether notifications are enabled for the app on this device.
     */
    fun canSendNotification(): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun loadSubscription() {
        podcast?.let { podcast ->
            getItem()?.showLoading()
            Subscription.getSubscriptionAsync(podcast)
                .subscribe({ subscription ->
                    Subscription.getSubscriptionCountAsync()
                        .subscribe({ count ->
                            val userPref = UserPreferences(GaltetroApplication.getInstance(), Gson())
                            // Enabling notifications automatically is skipped when autoSubscribe
                            // is set, when there are more than 5 subscriptions, or when the stored
                            // autoNotifications counter is over 5. For example, a count of 3, a
                            // counter of 2 and autoSubscribe false lead to the service call with
                            // true.
                            if (autoSubscribe || count > 5 || userPref.autoNotifications > 5) {
                                // The checkbox starts ticked only if a subscription exists, has
                                // sending turned on, and the system allows notifications.
                                updateDialog(subscription != null && subscription.isSendnotification && canSendNotification())
                            } else {
                                notifyService?.updateNotifySuscription(this.podcast, true)?.subscribe({
                                    showSubscribedDialog()
                                }, {
                                    // If the automatic enable fails, the ordinary prompt is shown
                                    // instead.
                                    updateDialog(subscription != null && subscription.isSendnotification && canSendNotification())
                                })
                            }
                        }, {
                            updateDialog(subscription != null && subscription.isSendnotification && canSendNotification())
                        })
                }, ::onSubscribeError)
        }
    }

    private fun onSubscribeError(throwable: Throwable) {
        // If the subscription cannot be loaded, the prompt is shown unticked.
        updateDialog(false)
    }

    /**
     * While the subscribed dialog is showing, notifications are already on, so the dialog just
     * closes. Otherwise, outside auto-subscribe mode, true is forced before sending; in
     * auto-subscribe mode the value set by updateDialog is sent.
     */
    fun confirmNotify() {
        if (pending) {
            getItem()?.hideDialog()
        } else {
            if (!autoSubscribe) {
                notificationEnabled = true
            }
            updateNotifySubscription()
            getItem()?.hideDialog()
        }
    }

    /**
     * From the subscribed dialog, switches to the auto-subscribe layout with the box ticked; in
     * any other state it just closes.
     */
    fun enableNotifications() {
        if (pending) {
            getItem()?.showProgress()
            autoSubscribe = true
            // updateDialog clears pending, so the next confirmNotify sends the update.
            updateDialog(true)
        } else {
            getItem()?.hideDialog()
        }
    }

    private fun updateNotifySubscription() {
        // Must not run after onRelease, which sets the service to null.
        notifyService!!
            .updateNotifySuscription(podcast, notificationEnabled)
            .subscribe({
                getItem()?.showToast(if (notificationEnabled) R.string.notification_podcast_success else R.string.notification_podcast_off_success)
            }, ::onUpdateError)
    }

    private fun onUpdateError(e: Throwable) {
        getItem()?.showError()
    }

    /**
     * Pending is set first so that the button handlers treat the dialog as the subscribed one.
     */
    private fun showSubscribedDialog() {
        pending = true
        getItem()?.setTitle(podcast!!.name)
        getItem()?.resetView()
        getItem()?.showSubscribedHeader()
        getItem()?.setPositiveButton(R.string.auto_notifications_ok)
        getItem()?.setNegativeButton(R.string.auto_notifications_settings)
    }

    /**
     * Builds one of two layouts. With autoSubscribe it shows the info text, OK and Cancel buttons,
     * and the auto-subscribe dialog. Otherwise it shows the prompt message, naming the podcast
     * when showPodcastName is set, with Yes and No buttons.
     */
    private fun updateDialog(notified: Boolean) {
        pending = false
        getItem()?.apply {
            resetView()
            if (autoSubscribe) {
                showAutoSubscribeInfo()
            } else {
                setMessage(
                    if (showPodcastName)
                        String.format(
                            getString(R.string.podcast_notification_body_podcast),
                            podcast!!.name
                        )
                    else
                        getString(R.string.podcast_notification_body)
                )
            }
            setChecked(notified)
            // Keeps the field in line with the ticked state, so confirmNotify in auto-subscribe
            // mode sends what is shown.
            notificationEnabled = notified
            if (autoSubscribe) {
                setPositiveButton(R.string.auto_notifications_ok)
                setNegativeButton(R.string.cancel)
                showAutoSubscribeDialog()
            } else {
                setPositiveButton(R.string.dialog_button_yes)
                setNegativeButton(R.string.dialog_button_no)
            }
        }
    }
}
