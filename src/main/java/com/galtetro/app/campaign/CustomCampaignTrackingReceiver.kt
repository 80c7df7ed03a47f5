/*
 * Handles install-referrer broadcasts by reading the "referrer" extra and saving any utm_content
 * value and the raw referrer to AppPreferences. When it finds a utm_content value it also posts a
 * campaign-open action on the EventBus. It then passes the same intent on to the Google Analytics
 * campaign receiver.
 */
package com.galtetro.app.campaign

import android.content.Context
import android.content.Intent
import android.support.v4.content.WakefulBroadcastReceiver
import com.google.android.gms.analytics.CampaignTrackingReceiver
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.player.Action
import logging.Logger
import de.greenrobot.event.EventBus

class CustomCampaignTrackingReceiver : WakefulBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val fullCampaign = intent?.getStringExtra("referrer")

        fullCampaign?.let {
            Logger.log("Campaign=$it")
            val campaignData = fullCampaign.split("&")
            campaignData.forEach {
                if (it.startsWith("utm_content=")) {
                    // Text after the first '=' is kept without URL decoding. With several
                    // utm_content pairs the last one stays stored, and an event is posted for each
                    // pair.
                    val campaign = it.substringAfter("=")
                    val preferences = AppPreferences(context)
                    preferences.setCampaignReferral(campaign)
                    preferences.setAppInstalledFromContext(true)
                    EventBus.getDefault().post(Action.OPEN_FROM_CAMPAING)
                }
            }
        }
        // Runs even without a referrer extra, in which case null is stored.
        val preferences = AppPreferences(context)
        preferences.setCampaignReferralFixed(fullCampaign)

        // Unica línea relacionada con la librería de Google Analytics
        CampaignTrackingReceiver().onReceive(context, intent)
    }
}
