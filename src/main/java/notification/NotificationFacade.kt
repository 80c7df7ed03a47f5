/*
 * Wraps the notification service: leaving a group and deleting a notification both delegate to its
 * mark-read calls and return their Completables.
 */
package notification

import com.galtetro.app.data.notification.api.NotificationService
import io.reactivex.Completable
import javax.inject.Inject

class NotificationFacade {
    @Inject lateinit var service: NotificationService

    fun leaveGroup(groupId: String): Completable = service.markGroupRead(groupId)

    fun deleteNotification(notificationId: Long): Completable = service.markNotificationRead(notificationId)
}
