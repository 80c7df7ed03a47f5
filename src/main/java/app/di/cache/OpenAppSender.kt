/*
 * Sends the regular open-app event at most once per calendar day, and only after first open has
 * been sent. A stored last-send time inside today, or an event already marked tracked, skips
 * sending but still returns Success. Before sending, any origin other than "splash" is cleared. If
 * GDPR is not yet accepted, the destination becomes "gdpr". flushPending starts a fresh cache only
 * once first open is done.
 */
package app.di.cache

import app.analytics4.OpenAppEvent
import app.service2.ApiService
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AppPreferences
import either.Either
import either.onSuccess
import either.recover
import logging.Logger
import app.util.startOfDayMillis
import java.util.Calendar

class OpenAppSender(
    private val service: ApiService,
    private val openAppEventCache: OpenAppEvent,
    private val appPreferences: AppPreferences
) {

    private fun obtainCalendar(): Calendar = Calendar.getInstance()

    private fun hasFirstOpenAppBeenSent(): Boolean {
        return appPreferences.isFirstOpenAppSent
    }

    // False while the last open app event lies within today (start of day to 23:59)
    private fun shouldSendOpenApp(): Boolean {
        // Example: if the last send was one millisecond after today's start, it lies in the range,
        // so this returns false. A time exactly at startOfDayMillis falls outside the range and
        // allows a send.
        val timeMillis = appPreferences.lastOpenAppEventTimeMillis
        val startOfDayMillis = obtainCalendar().startOfDayMillis()

        return !(startOfDayMillis + 1 <= timeMillis && timeMillis <= startOfDayMillis + 86340000)
    }

    /**
     * Before first open is sent, the cache is left untouched so FirstOpenAppSender can still use
     * what it holds.
     */
    fun flushPending() {
        if (hasFirstOpenAppBeenSent()) {
            openAppEventCache.reset()
            openAppEventCache.setTimestamp()
        }
    }

    suspend fun sendOpenAppEvent(): Either<Failure, Unit> {
        val event = openAppEventCache.buildEvent().apply {
            setFirstOpen(false)
            if (getOrigin() != "splash") {
                setOrigin(null)
            }
        }
        // Callers get Success both when the event is skipped and when it is sent, so they cannot
        // tell the two apart.
        return if (!shouldSendOpenApp() || event.tracked) {
            Logger.info("OpenAppEvent Event NOT SENT (Already Sent Today  OR DeepLink pending): ${event.eventName} ${event.getAudioId()}")
            Either.Success(Unit)
        } else {
            if (hasFirstOpenAppBeenSent()) {
                if (!appPreferences.isGdprAccepted) {
                    event.setDestinationScreen("gdpr")
                }
                service.sendEvent(
                    event.eventName,
                    event.getAudioId()
                )
                    .onSuccess { appPreferences.setLastOpenAppEventTimeMillis(obtainCalendar().timeInMillis) }
                    .recover(Unit)
                    .onSuccess {
                        // After recover, so the cache is reset whether or not sendEvent succeeded.
                        openAppEventCache.reset()
                    }
            } else {
                Logger.info("OpenAppEvent Event NOT SENT (First Open Not sent yet): ${event.eventName} ${event.getAudioId()}")
                Either.Success(Unit)
            }
        }
    }
}
