/*
 * Settings option that PremiumOption.create returns when both Plus and Premium are purchased.
 * isVisible always reports true, and shouldHide is true whenever hidePlus is false. Its positive
 * action hides the consent notice, while the negative action resets the settings view.
 */
package app.settings.appearance

import app.notifications.settings.SettingsPresenter
import app.notifications.settings.SettingsPresenter.SettingsView
import com.galtetro.app.R
import com.galtetro.core.user.UserPreferences

class CancelPremiumItem : SubscriptionOptionBase() {
	override fun getTitleRes() = R.string.cancel_premium_service

	override fun isVisible(mPrefs: UserPreferences): Boolean {
		return true
	}

	override fun getPlusTitleRes() = R.string.cancel_plus_service

	override fun getIconRes() = R.drawable.ic_gray_settings_fragment

	override fun onPositiveAction(view: SettingsView?, presenter: SettingsPresenter) {
		view?.hideConsentNotice()
	}

	override fun onNegativeAction(view: SettingsView?, presenter: SettingsPresenter) {
		view?.resetSettings()
	}

	override fun getPurchasedIconRes() = R.drawable.ic_plus_icon_purchased

	override fun shouldHide(mPrefs: UserPreferences): Boolean = !mPrefs.hidePlus
}
