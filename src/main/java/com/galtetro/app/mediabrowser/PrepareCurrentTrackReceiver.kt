/*
 * Broadcast receiver that, when its alarm fires, toggles playback through the shared PlayerManager
 * and reports the outcome to the crash reporter. Before acting, it records diagnostic keys: firing
 * time, time since the stored prepare-player alarm time, API level, media browser client details
 * and player state. Afterwards it clears the stored alarm time.
 */
package com.galtetro.app.mediabrowser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.gson.Gson
import com.galtetro.core.user.UserPreferences
import logging.Logger
import app.playback3.PlayerManager
import crash.CrashReporter

class PrepareCurrentTrackReceiver : BroadcastReceiver() {

    private var playerManager: PlayerManager? = null
    private var userPreferences: UserPreferences? = null

    override fun onReceive(context: Context, intent: Intent?) {
        val alarmTime = System.currentTimeMillis()
        // Created lazily on the first broadcast and reused for any later broadcast this same
        // instance receives.
        if (playerManager == null) playerManager = PlayerManager.getInstance(context)
        if (userPreferences == null) userPreferences = UserPreferences(context, Gson())
        // A stored 1000 ms and a current 1500 ms give 500; with nothing stored, the result is the
        // raw current time.
        val alarmTimeDifference = alarmTime - (userPreferences?.preparePlayerAlarmTime ?: 0L)

        CrashReporter.setKey("alarmTriggerTime", alarmTime.toString())
        CrashReporter.setKey("alarmElapsedTime", alarmTimeDifference.toString())
        CrashReporter.setIntKey("Android API version", Build.VERSION.SDK_INT)
        CrashReporter.setBooleanKey("firstClientAction", GaltetroMediaBrowserService.isAutoAllowed)
        CrashReporter.setKey("lastKnowClient", GaltetroMediaBrowserService.clientPackage)
        CrashReporter.setKey("playerState", playerManager?.playerState.toString())

        try {
            playerManager?.playPause()
            // Success is recorded through the exception channel, tagged ReceiverSuccess, so it
            // appears alongside ReceiverError reports.
            CrashReporter.logException(Exception("PrepareCurrentTrackWithAlarm - ReceiverSuccess"))
        } catch (e: Exception) {
            CrashReporter.logException(Exception("PrepareCurrentTrackWithAlarm - ReceiverError", e))
        }

        // Cleared after every broadcast, whether playPause returned or threw.
        userPreferences?.preparePlayerAlarmTime = 0
        Logger.log("TSTT: PrepareCurrentTrackReceiver -- onReceive -- playerManager.togglePlayPause()")
    }
}
