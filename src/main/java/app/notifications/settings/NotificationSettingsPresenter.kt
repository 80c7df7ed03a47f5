/*
 * Presenter for a notification settings screen. Each setter passes a flag to an injected use case
 * and gives execute a callback that redraws the screen through refreshView. refreshView reads the
 * stored flags from appPreferences and userPreferences and passes each one to the view only while
 * the system allows the app's notifications. Every lateinit field must be injected before any
 * method runs, since reading one unset throws.
 */
package app.notifications.settings

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import playback.BasePlayer
import javax.inject.Inject
import app.notification.NotificationRequestPolicy
import app.injection.members2.SetBackgroundDownloadUseCase
import app.injection.members2.SetDownloadEnabledUseCase
import app.injection.members2.SetWifiOnlyUseCase

class NotificationSettingsPresenter : BasePlayer<NotificationSettingsPresenter.NotificationSettingsView?>() {
    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var setBadgeEnable: SetDownloadEnabledUseCase

    @Inject
    lateinit var setNotifyPopularContent: SetBackgroundDownloadUseCase

    @Inject
    lateinit var setEnableNotificationsComments: SetWifiOnlyUseCase

    @Inject
    lateinit var notificationRequestPolicy: NotificationRequestPolicy

    /**
     * Recomputed on each read, so refreshView asks NotificationManagerCompat three times and
     * always reflects the current system setting.
     */
    val isNotificationsEnabled: Boolean
        get() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun setCommentsNotificationsEnabled(enabled: Boolean) {
        // The view is not changed here directly; it is redrawn from stored values when execute
        // invokes the callback.
        setEnableNotificationsComments.setEnabled(enabled).execute({ refreshView() })
    }

    fun setPopularContentNotificationsEnabled(enabled: Boolean) {
        setNotifyPopularContent.setEnabled(enabled).execute({ refreshView() })
    }

    fun setBadgeEnabled(enabled: Boolean) {
        setBadgeEnable.setEnabled(enabled).execute({ refreshView() })
    }

    // Every switch is shown off while the system blocks the app's notifications.
    fun refreshView() {
        // view is read again before each call, and a null view just skips that call.
        val view1 = view
        view1?.showBatchAcceptedContentPush(
            if (isNotificationsEnabled) {
                appPreferences.isBatchAcceptedContentPush
            } else {
                false
            },
        )
        val view2 = view
        view2?.showBadgeEnabled(
            if (isNotificationsEnabled) {
                appPreferences.isBadgeEnabled
            } else {
                false
            },
        )
        val view3 = view
        view3?.showCommentsNotificationsEnabled(
            if (isNotificationsEnabled) {
                userPreferences.notificationsOnComments
            } else {
                false
            },
        )
    }

    /**
     * Each method receives the final switch state, already forced to false while notifications are
     * blocked.
     */
    interface NotificationSettingsView {
        fun showBatchAcceptedContentPush(enabled: Boolean)
        fun showBadgeEnabled(enabled: Boolean)
        fun showCommentsNotificationsEnabled(enabled: Boolean)
    }
}
