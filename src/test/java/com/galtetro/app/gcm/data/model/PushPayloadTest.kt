package com.galtetro.app.gcm.data.model

import android.os.Bundle
import android.os.Parcel
import com.galtetro.app.data.pushtoken.model.NotificationType
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Push: what a push's data bundle says about the screen it opens. */
@RunWith(RobolectricTestRunner::class)
class PushPayloadTest {

    private fun payload(vararg pairs: Pair<String, String>) = Bundle().apply {
        pairs.forEach { (k, v) -> putString(k, v) }
    }

    @Test
    fun aPodcastPushNamesThePodcastAndItsCampaign() {
        // Push (job): a podcast push names the podcast it opens and its campaign.
        val custom = NotificationCustom(payload(
            "id" to "5", "type" to "PODCAST", "objectId" to "12",
            "attribution" to "utm_source=push&utm_campaign=weekly"))

        assertEquals(NotificationType.PODCAST, custom.notificationType)
        assertEquals(12L, custom.objectId)
        assertTrue(custom.objectOrGroupPresent)
        assertEquals("push", custom.utmSource)
        assertEquals("weekly", custom.utmCampaign)
        assertNull(custom.utmMedium)
    }

    @Test
    fun aBrokenPayloadOpensHome() {
        // Push (job), error path: a payload with a broken id opens home.
        val custom = NotificationCustom(payload("id" to "not-a-number", "type" to "RADIO", "objectId" to "3"))

        assertEquals(NotificationType.HOME, custom.notificationType)
        assertEquals(0L, custom.objectId)
    }

    @Test
    fun anUnknownTypeOpensHome() {
        // Push (job), branch: a push of an unknown type opens home.
        assertEquals(NotificationType.HOME, NotificationCustom(payload("id" to "1", "type" to "NOPE")).notificationType)
    }

    @Test
    fun aMessagePushOfAnUnknownTypeGoesIntoItsIntentAsHome() {
        // Push (job), branch: the messaging service's custom JSON names a type the app doesn't list.
        val custom = Gson().fromJson("""{"type":"NOPE","object_id":3}""", NotificationCustom::class.java)
        val parcel = Parcel.obtain()
        custom.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        assertEquals(NotificationType.HOME, NotificationCustom.CREATOR.createFromParcel(parcel).notificationType)
    }
}
