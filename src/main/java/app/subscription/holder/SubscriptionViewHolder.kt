/*
 * Binds one Subscription row and serves as the view for a SubscriptionNotifyPresenter that is
 * injected in init. Through the callbacks, the row's name, image and checkbox are set, a progress
 * dialog is shown or hidden, and errors appear as toasts. showLoading wires clicks on the cell and
 * on the checkbox. A click toggles the notification setting and may open the permission request
 * screen.
 */
package app.subscription.holder

import adapter.BasePresenter
import adapter.BaseViewHolder
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import app.ext.loadImage
import app.ext.showToast
import app.notification.subscription.SubscriptionNotifyPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Subscription
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.getPlaceholderImage
import torvenor.bajoca.lib.onClick
import javax.inject.Inject

class SubscriptionViewHolder(containerView: View) :
    BaseViewHolder<Subscription>(containerView), SubscriptionNotifyPresenter.SubscriptionNotifyView {

    // Do not remove this dependencies
    @Inject lateinit var mPresenter: SubscriptionNotifyPresenter

    /**
     * Views are looked up lazily on first use and then cached.
     */
    private val cell: View by lazy { itemView.findViewById<View>(R.id.cell) }
    private val subscriptionName: TextView by lazy { itemView.findViewById<TextView>(R.id.subscriptionName) }
    private val check: CheckBox by lazy { itemView.findViewById<CheckBox>(R.id.check) }
    private val img: ImageView by lazy { itemView.findViewById<ImageView>(R.id.img) }

    private var loadingDialog: AlertDialog? = null

    /**
     * Injection runs in the constructor, so mPresenter is set before any callback or
     * getCleanPresenter can read it.
     */
    init {
        GaltetroApplication.getComponent()
            .viewHolderComponent(context)
            .inject(this@SubscriptionViewHolder)
    }

    private fun hasNotificationPermission() = NotificationManagerCompat.from(itemView.context).areNotificationsEnabled()

    private fun checkNotificationsPermission() {
        mPresenter.toggleNotification()
        // This is checked after toggleNotification, so isSendnotification is read as it stands
        // after that call. The request screen opens only when system notifications are off for the
        // app, that flag is false and the presenter allows the request.
        if (!hasNotificationPermission() && !mPresenter.item.isSendnotification && mPresenter.shouldShowNotificationRequest()) {
            context.startActivity(RequestNotificationPermissionActivity.Launcher.createIntent(context, false))
        }
    }

    /**
     * Override visual methods
     */

    override fun showProgress() {
        loadingDialog = DialogFactory.showProgressDialog(context, R.string.dialog_loading)
    }

    override fun showLoading() {
        cell.onClick {
            checkNotificationsPermission()
        }
        check.onClick {
            checkNotificationsPermission()
        }
    }

    override fun loadImage(url: String) {
        img.loadImage(url, getPlaceholderImage())
    }

    override fun showError(id: Int) {
        context.showToast(id, Toast.LENGTH_SHORT)
    }

    override fun hideProgress() {
        loadingDialog?.dismiss()
        // Nulling the reference stops a repeated hideProgress from dismissing the same dialog
        // again.
        loadingDialog = null
    }

    override fun setChecked(isChecked: Boolean) {
        check.isChecked = isChecked
    }

    override fun setName(name: String) {
        subscriptionName.text = name
    }

    override fun getCleanPresenter(): BasePresenter<Subscription, *> = mPresenter
}
