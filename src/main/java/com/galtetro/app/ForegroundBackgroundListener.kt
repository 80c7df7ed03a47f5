/*
 * Tracks the app's lifecycle events to keep session flags, fire analytics and attribution calls,
 * and reset shared state. Creation resets the remembered background screen, the visit and install
 * data in BillingManager and the gallery index. It also starts the visit and open-app work on the
 * IO dispatcher and releases the media session. Start and stop flip the foreground state, and stop
 * saves the current screen name. Pause and resume are forwarded to Adjust. The companion fields
 * hold that state for other code to read, and only this class can write most of them.
 */
package com.galtetro.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.adjust.sdk.Adjust
import com.galtetro.app.data.login.model.AdjustAttributionDto
import com.galtetro.app.mediabrowser.GaltetroMediaBrowserService
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.util.AppUtils
import app.di.cache.OpenAppSender
import logging.Logger
import app.analytics2.InAppCampaignUseCase
import app.analytics2.LastVisitUseCase
import app.analytics2.UserVisitUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.premium.billing.BillingManager
import app.analytics4.ScreenCache
import app.usecase4.ContentStatusUseCase

class ForegroundBackgroundListener(
    private val setCurrentGalleryItemCase: ContentStatusUseCase,
    private val sendForegroundOpenAppEventUseCase: OpenAppSender,
    private val setLastVisitUserPropertyUseCase: LastVisitUseCase,
    private val clearInAppCampaignUserProperties: InAppCampaignUseCase,
    private val clearVisitUserPropertiesUseCase: UserVisitUseCase,
    private val screenCache: ScreenCache,
    private val appPreferences: AppPreferences
) : LifecycleObserver {
    // Clears the in-app campaign user properties once 24 hours have passed since the last campaign open
    private fun checkLastOpenInAppCampaign() {
        with(appPreferences) {
            // A time of 0 means no campaign open is stored, so nothing is cleared. If the stored
            // open is 25 hours old, the check passes and the clear runs; at 23 hours it does not.
            if (lastOpenInAppCampaignTimeMillis > 0 &&
                AppUtils.hoursBetween(lastOpenInAppCampaignTimeMillis, System.currentTimeMillis()) >= 24
            ) {
                // The clear runs in its own coroutine, so the caller does not wait for it.
                GlobalScope.launch(Dispatchers.IO) {
                    clearInAppCampaignUserProperties.invoke()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun createSomething() {
        Logger.d("APP IS CREATED")
        appPreferences.apply {
            // Each new creation starts with no remembered background screen, and every stop stores
            // one again.
            setScreenPreviousToBackground(null)
        }
        appCreated = true
        // These three calls run in order in one coroutine, so flushPending always follows
        // trackLastVisit.
        GlobalScope.launch(Dispatchers.IO) {
            setLastVisitUserPropertyUseCase.trackLastVisit()
            sendForegroundOpenAppEventUseCase.flushPending()
            clearVisitUserPropertiesUseCase.trackUserVisit()
        }
        BillingManager.clearVisitParameters()
        BillingManager.clearInstallParameters()
        // Reset the gallery position to 0
        setCurrentGalleryItemCase.withIndex(0).execute({ reset: Boolean ->
            Logger.d("Reset position gallery to 0 $reset")
        })
        createdMillis = System.currentTimeMillis()
        // Only creation sets this to true and every stop sets it to false, so it stays false after
        // a later start.
        sessionActive = true

        Logger.d("SimpleSession -- RELEASE mediasSession from Service COMPANION")
        GaltetroMediaBrowserService.releaseMediaSession()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseSomething() {
        Logger.d("APP IS PAUSED")
        Adjust.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resumeSomething() {
        Logger.d("APP IS RESUMED")
        Adjust.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startSomething() {
        Logger.d("APP IS ON FOREGROUND")
        inBackground = false
        // This is updated on every start, unlike createdMillis, which only creation sets.
        foregroundStartMillis = System.currentTimeMillis()
        GlobalScope.launch(Dispatchers.IO) {
            setLastVisitUserPropertyUseCase.trackLastVisit()
            sendForegroundOpenAppEventUseCase.sendOpenAppEvent()
            checkLastOpenInAppCampaign()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stopSomething() {
        Logger.d("APP IS IN BACKGROUND")
        appPreferences.apply {
            // This keeps the name of the screen that screenCache reports as current at the moment
            // the app stops.
            setScreenPreviousToBackground(screenCache.current().name())
        }
        GlobalScope.launch(Dispatchers.IO) {
            sendForegroundOpenAppEventUseCase.flushPending()
        }
        inBackground = true
        sessionActive = false
    }

    companion object {
        // Set once the app process has been created
        var appCreated = false
            private set

        // Time at which the app was created
        var createdMillis = 0L
            private set

        // Time at which the app last came to the foreground
        var foregroundStartMillis = 0L
            private set

        /**
         * Its starting value is true, so before the first start the app counts as in the
         * background.
         */
        var inBackground = true
            private set

        var sessionActive = false
            private set

        /**
         * Unlike the fields above, this one has a public setter, so any code can assign it.
         */
        var adjustAttribution: AdjustAttributionDto? = null
    }
}
