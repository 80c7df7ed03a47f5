/*
 * Sends the first open-app event of the install, once, guarded by isFirstOpenAppSent. The event
 * records whether a connection problem was flagged and whether it arrived without a source,
 * meaning onboarding. It sets processedDeepLink from that source so DeepLinkOpenAppSender does not
 * count the same entry again. On a send attempt it marks first open as sent and resets the cache.
 */
package app.di.cache

import app.analytics4.OpenAppEvent
import app.analytics4.ScreenCache
import app.service2.ApiService
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AppPreferences
import either.Either
import either.onSuccess
import either.recover
import logging.Logger
import java.util.Calendar

class FirstOpenAppSender(
    private val service: ApiService,
    private val openAppEventCache: OpenAppEvent,
    private val screenCache: ScreenCache,
    private val appPreferences: AppPreferences
) {

    /**
     * Lazily created once and reused, so every stored time is the moment this Calendar was first
     * obtained.
     */
    private val calendar by lazy { Calendar.getInstance() }
    private fun obtainCalendar() = calendar

    private fun hasFirstOpenAppBeenSent(): Boolean {
        return appPreferences.isFirstOpenAppSent
    }

    suspend fun sendFirstOpenAppEvent(): Either<Failure, Unit> {
        val problems = appPreferences.firstOpenConnectionProblems
        // The connection-problem flag is one-shot: it is cleared before sending, so it is reported
        // on a single event only.
        if (problems) {
            appPreferences.setFirstOpenConnectionProblems(false)
        }
        screenCache.setScreen("gdpr")
        val hasSource = openAppEventCache.hasSource()
        val event = openAppEventCache.buildEvent().apply {
            setOrigin(
                when {
                    // A flagged connection problem replaces the "splash" origin with
                    // "general_connection_error".
                    problems -> "general_connection_error"
                    else -> "splash"
                }
            )
            setDestinationScreen("gdpr")
            setFirstOpen(true)
            setFirstOpenOnboarding(!hasSource)
            setFirstOpenConnectionProblems(problems)
        }
        // Written even when first open was already sent, so a later deep link sees the current
        // source state.
        appPreferences.setProcessedDeepLink(hasSource)
        return if (!hasFirstOpenAppBeenSent()) {
            service.sendEvent(
                event.eventName,
                event.getAudioId()
            ).onSuccess { appPreferences.setLastOpenAppEventTimeMillis(obtainCalendar().timeInMillis) }
                .recover(Unit)
                .onSuccess {
                    Logger.info("OpenAppEvent Event FIRST OPEN APP SENT: ${event.eventName} ${event.getAudioId()}")
                    // Runs after recover, so first open is marked as sent and the cache reset even
                    // if sendEvent failed.
                    appPreferences.updateFirstOpenAppSent(true)
                    openAppEventCache.reset()
                }
        } else {
            Logger.info("OpenAppEvent Event FIRST OPEN APP ALREADY SENT: ${event.eventName} ${event.getAudioId()}")
            Either.Error(Failure.Exception(Throwable("NOT SENT: First open app")))
        }
    }
}
