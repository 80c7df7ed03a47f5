/*
 * Contract for a premium card: how to open it, its tracking tag and its optional campaign.
 */
package app.di3

import android.content.Context
import com.galtetro.app.util.DeepLinkRouter

interface PremiumCardHandler {
    fun launch(context: Context, listener: DeepLinkRouter.NavigatorView)
    fun getTrackingTag(): String
    fun getCampaign(): String?
}
