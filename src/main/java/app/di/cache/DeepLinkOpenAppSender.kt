/*
 * Sends the open-app analytics event for a deep link, taking its data from the shared OpenAppEvent
 * cache. The origin comes from the screen saved before the app went to the background, or "splash"
 * if none was saved. The destination is whatever ScreenCache holds 3 s later. The event is sent
 * only when isFirstOpenAppSent is true, processedDeepLink is false and the timing from
 * ForegroundBackgroundListener passes isForegroundDeepLink. After a send attempt it clears
 * processedDeepLink and resets the cache; every other path returns an Error whose message gives
 * the reason.
 */
package app.di.cache

import app.analytics4.OpenAppEvent
import app.analytics4.ScreenCache
import app.service2.ApiService
import com.galtetro.app.ForegroundBackgroundListener
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AppPreferences
import either.Either
import either.onSuccess
import either.recover
import logging.Logger
import java.util.Calendar
import kotlinx.coroutines.delay

class DeepLinkOpenAppSender(
    private val service: ApiService,
    private val openAppEventCache: OpenAppEvent,
    private val appPreferences: AppPreferences,
    private val screenCache: ScreenCache
) {

    /**
     * Calendar.getInstance captures the current moment, so each call yields the time of the send
     * itself.
     */
    private fun obtainCalendar() = Calendar.getInstance()

    /**
     * True if the app was created less than 7000 ms ago while a session is active, or came to the
     * foreground at most 4000 ms ago; for example, created 10 s ago but foregrounded 3 s ago gives
     * true through the second clause.
     */
    private fun isForegroundDeepLink(): Boolean {
        val startUpTime = System.currentTimeMillis() - ForegroundBackgroundListener.createdMillis
        val foregroundTime = System.currentTimeMillis() - ForegroundBackgroundListener.foregroundStartMillis
        Logger.info("OpenAppEvent Foreground deeplink time:$foregroundTime startUpTime:$startUpTime")
        return (startUpTime < 7000 && ForegroundBackgroundListener.sessionActive) || foregroundTime <= 4000
    }

    private fun hasFirstOpenAppBeenSent(): Boolean {
        return appPreferences.isFirstOpenAppSent
    }

    suspend fun sendDeepLinkOpenApp(): Either<Failure, Unit> {
        // The event is built and its origin set before the delay; only the destination screen is
        // filled in afterwards.
        val event = openAppEventCache.buildEvent().apply {
            setFirstOpen(false)
            appPreferences.screenPreviousToBackground
                ?.let {
                    setOrigin(it)
                } ?: run {
                setOrigin("splash")
            }
        }
        val screenPreviousToBackground = appPreferences.screenPreviousToBackground
        val firstOpenAlreadySent = hasFirstOpenAppBeenSent()
        // Taken before the delay, so both elapsed times describe the moment of the call; measured
        // after it, foregroundTime would be 3 s larger and could exceed 4000 ms.
        val foregroundDeepLink = isForegroundDeepLink()
        // Suspends the coroutine for 3 s, without blocking the thread, before the destination screen
        // is read.
        delay(3000)
        // Read after the wait so the screen the deep link navigated to has had time to be recorded
        // in ScreenCache.
        event.setDestinationScreen(screenCache.getScreen().getName())
        var message = "unknown error"
        // FirstOpenAppSender sets processedDeepLink to true when its event already carried a
        // source, so this branch only handles deep links that first open did not count.
        return if (firstOpenAlreadySent && !appPreferences.processedDeepLink) {
            if (foregroundDeepLink) {
                service.sendEvent(
                    event.eventName,
                    event.getAudioId()
                )
                    .onSuccess {
                        message = "OpenApp SENT"
                        appPreferences.setLastOpenAppEventTimeMillis(obtainCalendar().timeInMillis)
                    }
                    .recover(Unit)
                    .onSuccess {
                        appPreferences.setProcessedDeepLink(false)
                        openAppEventCache.reset()
                    }
                // Success is returned whenever the send is attempted, whatever the result of
                // service.sendEvent.
                Either.Success(Unit)
            } else {
                message = "NOT SENT: Foreground deeplink"
                Logger.info("OpenAppEvent Event DEEPLINK NOT SENT (Foreground Deeplink): ${event.eventName} ${event.getAudioId()}")
                Either.Error(Failure.Exception(Throwable(message)))
            }
        } else {
            // The processed flag is consumed once here, so the next deep link is no longer blocked
            // by it.
            if (appPreferences.processedDeepLink) {
                message = "NOT SENT: Already processed deeplink"
                appPreferences.setProcessedDeepLink(false)
                Logger.info("OpenAppEvent Event DEEPLINK NOT SENT (AlreadyProcessed Deeplink): ${event.eventName} ${event.getAudioId()}")
            } else {
                message = "NOT SENT: First Open Not sent yet"
                Logger.info("OpenAppEvent Event DEEPLINK NOT SENT (First Open Not sent yet): ${event.eventName} ${event.getAudioId()}")
            }
            Either.Error(Failure.Exception(Throwable(message)))
        }
    }

    companion object
}
