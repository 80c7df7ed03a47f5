/*
 * Keeps one process-wide login or registration event that is shared by every instance of this
 * class and built up step by step through setters. The setters set the screen, the previous
 * screen, the provider, the type, the success flag and the error history. isCompleted and
 * setCompleted read and write the event's tracked flag, which callers can use as a sent marker.
 * buildEvent only adds session, device id and elapsed time, and returns the same shared object.
 * reset() drops it, and the companion lazily creates the next one under a lock.
 */
package app.analytics4

import app.amplitude.events2.LoginRegisterEvent as LoginRegisterEventData
import logging.Logger
import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.amplitude.data.model.LoginType
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences

class LoginRegisterEvent(
    private val userPreferences: UserPreferences,
    private val appPreferences : AppPreferences
) {

    fun addError(error: String) {
        (LoginRegisterEventCompanion.getOrCreateEvent().getLoginErrorHistory() as MutableList<String>).add(0, error)
    }

    fun reset() {
        LoginRegisterEventCompanion.clearInstance()
    }

    fun buildEvent(): LoginRegisterEventData {
        val event = LoginRegisterEventCompanion.getOrCreateEvent()
        event.apply {
            session = userPreferences.session
            deviceId = appPreferences.deviceId
        }
        Logger.i("LoginRegisterEvent SESSION : ${event.session} ${userPreferences.session}")
        Logger.i("LoginRegisterEvent DEVICE_ID : ${event.deviceId}")

        Logger.i("LoginRegisterEvent START ELAPSED TIME : ${event.startElapsedTime} ")
        // Elapsed time is now minus startElapsedTime, and it is left untouched when no start time
        // is set.
        if ( event.startElapsedTime ?.let { startElapsedTime -> event.elapsedTime = System.currentTimeMillis() - startElapsedTime } != null) {
            Logger.i("LoginRegisterEvent ELAPSED TIME : ${event.elapsedTime} ")
        }
        return event
    }

    fun isCompleted(): Boolean {
        // When no event exists yet, this creates a fresh one and so returns that event's default
        // tracked value.
        return LoginRegisterEventCompanion.getOrCreateEvent().tracked
    }


    fun setScreen(screen: String) {
        LoginRegisterEventCompanion.getOrCreateEvent().screenName = screen
    }

    fun setProvider(provider: LoginProvider) {
        LoginRegisterEventCompanion.getOrCreateEvent().setLoginProvider(provider)
    }

    fun setType(type: LoginType) {
        LoginRegisterEventCompanion.getOrCreateEvent().setLoginType(type)
    }

    fun setCompleted(sent: Boolean) {
        LoginRegisterEventCompanion.getOrCreateEvent().tracked = sent
    }

    fun setPreviousScreen(previousScreen: String) {
        LoginRegisterEventCompanion.getOrCreateEvent().previousScreenName = previousScreen
    }

    fun setOnboarded(onboarded: Boolean) {
        // The onboarded flag is stored as the event's login success value.
        LoginRegisterEventCompanion.getOrCreateEvent().setLoginSuccess(onboarded)
    }

    // Shared event instance, created lazily and cleared on reset
    companion object LoginRegisterEventCompanion {
        @Volatile
        private var instance: LoginRegisterEventData? = null

        private fun clearInstance() {
            instance = null
        }

        private fun createEvent(): LoginRegisterEventData {
            return LoginRegisterEventData()
        }

        private fun getOrCreateEvent(): LoginRegisterEventData {
            return instance ?: synchronized(this) {
                instance
                    ?: createEvent().also { instance = it }
            }
        }
    }
}
