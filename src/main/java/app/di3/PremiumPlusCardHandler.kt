/*
 * Premium card handler whose launch asks the navigator for the premium screen using the
 * home-from-deep-link strategy, tracked under a constant tag and with no campaign.
 */
package app.di3

import android.content.Context
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.util.DeepLinkRouter

class PremiumPlusCardHandler : PremiumCardHandler {
    override fun getTrackingTag(): String {
        return "tab_card_premium_annual"
    }

    override fun getCampaign(): String? {
        return null
    }

    override fun launch(context: Context, listener: DeepLinkRouter.NavigatorView) {
        listener.navigateToPremium(PremiumPlusStrategy.PremiumHomeFromDeepLinkStrategy())
    }
}
