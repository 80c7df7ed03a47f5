/*
 * Builds a notification-settings dialog for one podcast and acts as the view that the subscription
 * notification presenter drives. bind inflates the layout, hands the podcast and this view to the
 * presenter, starts it, and wires the switch and two buttons back to presenter calls. showDialog
 * then pushes two flags, asks the presenter to load the subscription and shows the inflated view
 * in an AlertDialog. The presenter answers through the NotificationsView overrides, most of which
 * forward to a one-line helper on the dialog's views. context, mPresenter and
 * startActivityForResult must be assigned before bind, and bind must run before showDialog.
 */
package `in`

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.galtetro.app.R
import app.binding.NotificationDialogBinding
import app.ext.showToastResource
import com.galtetro.app.model.Podcast
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import app.notification2.SubscriptionNotificationPresenter
import torvenor.bajoca.lib.showDialog

class SubscriptionNotificationsDialog :
    SubscriptionNotificationPresenter.NotificationsView {

    /**
     * Copied into the presenter's autoSubscribe flag each time showDialog runs.
     */
    private var autoNotificationsEnabled = false
    /**
     * Stays null until showDialog runs with a non-null activity, so dismissDialog does nothing
     * before that.
     */
    private var dialog: AlertDialog? = null
    private var subscribed = false
    private lateinit var binding: NotificationDialogBinding
    private lateinit var view: View
    lateinit var context: Context
    lateinit var mPresenter: SubscriptionNotificationPresenter
    lateinit var startActivityForResult: ActivityResultLauncher<Intent>
    /**
     * With no activity, the string helpers give null text or an empty string, and showDialog shows
     * nothing.
     */
    private var activity: Activity? = null

    fun bind(activity: Activity?, podcast: Podcast, inflater: LayoutInflater, autoNotificationsEnabled: Boolean) {
        this.activity = activity
        this.autoNotificationsEnabled = autoNotificationsEnabled
        // Inflated with no parent; showDialog later passes this same view to the dialog, so bind
        // must come first.
        view = inflater.inflate(R.layout.dialog_subscription_notifications, null)
        binding = NotificationDialogBinding.bind(view)
        mPresenter.setPodcast(podcast)
        mPresenter.load(this)
        mPresenter.start()
        // Listeners are attached only after start, so no click reaches the presenter before it has
        // the podcast and this view.
        binding.notificationSwitch?.setOnClickListener(this::onSwitchClick)
        // The positive button calls enableNotifications and the negative one calls confirmNotify;
        // their labels come from setPositiveButton and setNegativeButton.
        binding.positiveButton?.setOnClickListener(this::onConfirmClick)
        binding.negativeButton?.setOnClickListener(this::onSettingsClick)
    }

    private fun onSwitchClick(view: View) {
        view.apply {
            // Turning the switch on without notification permission is undone. For example, with
            // checked=true and canSendNotification()=false, the switch and the presenter flag go
            // back to false and the permission screen is launched. Unchecking, or checking with
            // permission, just copies the switch state to the presenter.
            if ((this as SwitchCompat).isChecked && !mPresenter.canSendNotification()) {
                updateSwitch(false)
                // Built from the lateinit context field, not from the activity.
                val intent = RequestNotificationPermissionActivity.createIntent(
                    this@SubscriptionNotificationsDialog.context,
                    false
                )
                startActivityForResult.launch(intent)
            } else {
                mPresenter.notificationEnabled = this.isChecked
            }
        }
    }

    /**
     * Sets the switch and the presenter flag together, unlike setSwitchChecked, which only moves
     * the switch.
     */
    fun updateSwitch(isChecked: Boolean) {
        binding.notificationSwitch?.isChecked = isChecked
        mPresenter.notificationEnabled = isChecked
    }

    override fun showLoading() {
        binding.apply {
            progressBar?.visibility = View.VISIBLE
        }
    }

    fun hideContent() {
        binding.negativeButton?.visibility = View.GONE
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun showSwitchContainer() {
        binding.notificationSwitch?.visibility = View.VISIBLE
    }

    fun showTitle(title: Int) {
        // Sets the positive button's label, not a dialog title; a null activity leaves the text
        // null.
        val dialogTitle = activity?.getString(title)
        binding.positiveButton?.text = dialogTitle
    }

    fun setSwitchText(text: Int) {
        // Sets the negative button's label.
        val waitText = activity?.getString(text)
        binding.negativeButton?.text = waitText
    }

    fun showPodcastError() {
        val message = R.string.notification_podcast_error
        activity.showToastResource(message, Toast.LENGTH_LONG)
    }

    /**
     * Returns an empty string when there is no activity.
     */
    fun getStringOrEmpty(@StringRes resId: Int) = activity?.getString(resId).orEmpty()

    fun setSwitchChecked(isChecked: Boolean) {
        binding.notificationSwitch?.isChecked = isChecked
    }

    override fun showToast(text: Int) {
        activity.showToastResource(text, Toast.LENGTH_SHORT)
    }

    fun hideLoading() {
        binding.progressBar?.visibility = View.GONE
    }

    fun hideDescription() {
        binding.autoNotifications?.visibility = View.GONE
    }

    fun showLabel(label: String) {
        with(binding) {
            notificationText?.text = label
            notificationText?.visibility = View.VISIBLE
        }
    }

    fun showAutoNotifications(podcast: String) {
        // Formats the auto_notifications string with the podcast name as its argument.
        val options = activity?.getString(R.string.auto_notifications, podcast)
        binding.autoNotifications?.text = options
    }

    fun showDescription() {
        binding.autoNotifications?.visibility = View.VISIBLE
    }

    // The presenter's view contract, carried out with the dialog's views.

    override fun showError() = showPodcastError()

    /** The podcast name, shown in the auto-notifications text. */
    override fun setTitle(title: String) = showAutoNotifications(title)

    override fun setMessage(message: String) = showLabel(message)

    override fun getString(@StringRes resId: Int) = getStringOrEmpty(resId)

    override fun setPositiveButton(@StringRes resId: Int) = showTitle(resId)

    override fun setNegativeButton(@StringRes resId: Int) = setSwitchText(resId)

    /**
     * Both this and showAutoSubscribeInfo reveal the same auto-notifications text.
     */
    override fun showSubscribedHeader() = showDescription()

    override fun showAutoSubscribeDialog() = showSwitchContainer()

    override fun showProgress() = showLoading()

    override fun showAutoSubscribeInfo() = showDescription()

    override fun hideDialog() = dismissDialog()

    /**
     * Clears the progress bar and the auto-notifications text; the label, switch and buttons keep
     * their state.
     */
    override fun resetView() {
        hideLoading()
        hideDescription()
    }

    override fun setChecked(checked: Boolean) = setSwitchChecked(checked)

    fun showDialog() {
        // Both flags are assigned before loadSubscription runs, and the dialog is shown only after
        // that call returns.
        mPresenter.showPodcastName = subscribed
        mPresenter.autoSubscribe = autoNotificationsEnabled
        mPresenter.loadSubscription()
        dialog = activity?.let {
            // The title, the font name and the view inflated in bind go to the showDialog
            // extension; its result is kept so that hideDialog can dismiss it.
            it.showDialog(
                titleRes = R.string.podcast_notification_title,
                customFont = "googlesans",
                view = view
            )
        }
    }

    /**
     * Handler for the negative button; it calls confirmNotify.
     */
    private fun onSettingsClick(view: View) {
        mPresenter.confirmNotify()
    }

    private fun onConfirmClick(view: View) {
        mPresenter.enableNotifications()
    }
}
