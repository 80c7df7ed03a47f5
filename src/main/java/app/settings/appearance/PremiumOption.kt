/*
 * Describes one premium entry on the settings screen: its text and icons, when it can be upgraded,
 * downgraded, hidden, shown or badged, and what its positive and negative actions do to the
 * settings view and presenter. The FACTORY companion chooses the implementation from the user's
 * purchase state.
 */
package app.settings.appearance

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.notifications.settings.SettingsPresenter
import app.notifications.settings.SettingsPresenter.SettingsView
import com.galtetro.core.user.UserPreferences

interface PremiumOption {

	@StringRes
	fun getTitleRes(): Int
	@StringRes
	fun getPlusTitleRes(): Int
	@DrawableRes
	fun getIconRes(): Int
	@DrawableRes
	fun getPurchasedIconRes(): Int

	fun isUpgradeable(mPrefs: UserPreferences): Boolean

	fun isDowngradable(mPrefs: UserPreferences): Boolean

	fun shouldHide(mPrefs: UserPreferences): Boolean

	fun onPositiveAction(view: SettingsView?, presenter: SettingsPresenter)

	fun onNegativeAction(view: SettingsView?, presenter: SettingsPresenter)

	fun shouldShowBadge(mPrefs: UserPreferences): Boolean

	fun isVisible(mPrefs: UserPreferences): Boolean

	companion object FACTORY {
		/**
		 * Maps the two purchase flags to an option: Premium only gives CancelPremiumOption, both
		 * give CancelPremiumItem, Plus only gives MakePremiumItem, and neither gives
		 * MakePremiumOption. The four branches cover every combination, so an option is always
		 * returned.
		 */
		fun create(userPreferences: UserPreferences): PremiumOption {
			return if (userPreferences.isPremiumPurchased && !userPreferences.isPlusPurchased) {
				CancelPremiumOption()
			} else if (userPreferences.isPlusPurchased && userPreferences.isPremiumPurchased) {
				CancelPremiumItem()
			} else if (userPreferences.isPlusPurchased && !userPreferences.isPremiumPurchased) {
				MakePremiumItem()
			} else {
				MakePremiumOption()
			}
		}
	}
}
