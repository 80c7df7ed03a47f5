/*
 * Shows a subscription's podcast image and name and drives its notification toggle.
 * toggleNotification asks the service to set the opposite of data.isSendnotification. The stored
 * flag and the checkbox change only after the request succeeds; on failure the old value is shown
 * again along with an error.
 */
package app.notification.subscription

import adapter.BasePresenter
import app.notification.NotificationRequestPolicy
import com.galtetro.app.R
import com.galtetro.app.api.notification.UpdateNotifySubscriptionService
import com.galtetro.app.model.Subscription
import javax.inject.Inject

class SubscriptionNotifyPresenter(
        @Inject private val updateNotifyService: UpdateNotifySubscriptionService,
        private val shouldShowNotificationRequestScreen: NotificationRequestPolicy
) : BasePresenter<Subscription, SubscriptionNotifyPresenter.SubscriptionNotifyView>() {

    fun shouldShowNotificationRequest() = shouldShowNotificationRequestScreen.shouldShowRequest()

    override fun updateView() {
        view?.showLoading()

        view?.apply {
            // Without a podcast, no image or name is set and only the checkbox is updated.
            if (data.podcast != null) {
                loadImage(data.podcast!!.image)
                setName(data.podcast!!.name)
            }
            setChecked(data.isSendnotification)
        }
    }

    fun toggleNotification() {
        // If there is no podcast, the method does nothing, because the service call needs the
        // podcast.
        data.podcast?.let {
            view?.showProgress()
            updateNotifyService.updateNotifySuscription(it, !data.isSendnotification).subscribe({
                view?.hideProgress()
                // The flag is flipped only here, after success. For example, false sends true and
                // the flag becomes true, while a failed request leaves it false.
                data.isSendnotification = !data.isSendnotification
                view?.setChecked(data.isSendnotification)
            }, {
                onSubscriptionUpdateError(it)
            })
        }
    }

    private fun onSubscriptionUpdateError(e: Throwable) {
        view?.hideProgress()
        e.printStackTrace()
        // Applies the stored, unflipped flag again so the checkbox matches data.
        view?.setChecked(data.isSendnotification)
        view?.showError(R.string.settings_subscription_error)
    }

    interface SubscriptionNotifyView {
        fun showProgress()
        fun showLoading()
        fun loadImage(url: String)
        fun showError(messageRes: Int)
        fun hideProgress()
        fun setChecked(checked: Boolean)
        fun setName(name: String)
    }
}
