/*
 * Feeds one push through the messaging service as the device would deliver it. The single
 * notification it shows is checked for the message's text. The notification's tap intent then
 * starts the notification activity, which must open the main screen on the podcast.
 */
package com.galtetro.app

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import com.galtetro.app.core.fcm.MyFirebaseMessagingService
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.notification.OpenNotificationActivity
import com.galtetro.core.user.UserPreferences
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push from the device's side: the app's messaging service shows it, its tap opens it. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest : WithBackend() {

    @Test
    fun aPushMessageShowsTheAppsNotificationWhoseTapOpensItsPodcast() {
        // Job (push): the message's data become the app's notification; the tap routes to its podcast.
        UserPreferences(app, Gson()).session = backend.store().openSession(backend.store().newUser())
        // Robolectric builds and creates the service, so onMessageReceived is called on it
        // directly.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("message", "New episode of Tiny Particles")
            // object_id is a JSON number here, yet the opened intent is expected to carry it as
            // the string "1001".
            putString("custom", """{"type":"PODCAST","object_id":1001}""")
        }))
        // single() fails if the message showed no notification or more than one.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New episode of Tiny Particles", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The pending intent's saved intent is what a tap sends.
        Robolectric.buildActivity(OpenNotificationActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup()
        // Idling runs the activity's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals("1001", opened.getStringExtra("podcast_id"))
    }
}
