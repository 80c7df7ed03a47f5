/*
 * Sends named app events to the Facebook SDK, with one public method per event. Some methods first
 * build a Bundle of parameters. logFacebookEvent then creates a new AppEventsLogger from the
 * stored context and logs the event, so the class keeps no state between calls.
 */
package app.analytics3

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger

class FacebookAnalytics(private val context: Context) {

    /**
     * When params is null the elvis branch logs only the event name, which is how parameterless
     * events such as App_Open are sent.
     */
    private fun logFacebookEvent(event: String, params: Bundle? = null) {
        val logger = AppEventsLogger.newLogger(context)
        params?.let { logger.logEvent(event, it) } ?: logger.logEvent(event)
    }

    fun logAppOpen() {
        logFacebookEvent("App_Open")
    }

    /**
     * numItems is stored as an Int under the SDK's number-of-items parameter, and logSubscriptions
     * uses the same key.
     */
    fun logAudioDownloaded(numItems: Int) {
        val params = Bundle().apply {
            putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems)
        }

        logFacebookEvent("Audio_Downloaded", params)
    }

    /**
     * Content IDs are stored as a Long under the SDK content-ID parameter, which the two share
     * events also use.
     */
    fun logFavouriteRadio(contentId: Long) {
        val params = Bundle().apply {
            putLong(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        }

        logFacebookEvent("Favourite_Radio", params)
    }

    fun logListCreated() {
        logFacebookEvent("List_Created")
    }

    fun logSmartListCreated() {
        logFacebookEvent("List_Smart_Created")
    }

    fun logOnboarded() {
        logFacebookEvent("Onboarded")
    }

    fun logPlayAudio() {
        logFacebookEvent("Play_Audio")
    }

    fun logPlayerOpened() {
        logFacebookEvent("Player_Opened")
    }

    fun logPlayRadio() {
        logFacebookEvent("Play_Radio")
    }

    fun logSearch() {
        logFacebookEvent("Search")
    }

    fun logSharedAudio(contentId: Long) {
        val params = Bundle().apply {
            putLong(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        }

        logFacebookEvent("Shared_Audio", params)
    }

    fun logSharedPodcast(contentId: Long) {
        val params = Bundle().apply {
            putLong(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        }

        logFacebookEvent("Shared_Podcast", params)
    }

    fun logSubscriptions(numItems: Int) {
        val params = Bundle().apply {
            putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems)
        }

        logFacebookEvent("Subscriptions", params)
    }

    companion object
}
