/*
 * Supplies the badge, upgrade and downgrade rules for premium options from the single isAnonymous
 * flag. Anonymous users may upgrade, while signed-in users get the badge and may downgrade.
 */
package app.settings.appearance

import com.galtetro.core.user.UserPreferences

abstract class SubscriptionOptionBase : PremiumOption {

    override fun shouldShowBadge(userPreferences: UserPreferences): Boolean {
        return !userPreferences.isAnonymous
    }

    override fun isUpgradeable(userPreferences: UserPreferences): Boolean {
        return userPreferences.isAnonymous
    }

    override fun isDowngradable(userPreferences: UserPreferences): Boolean {
        return !userPreferences.isAnonymous
    }
}
