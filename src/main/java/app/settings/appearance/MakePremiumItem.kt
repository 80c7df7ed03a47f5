/*
 * Settings option that PremiumOption.create returns when Plus is purchased without Premium.
 * isVisible always reports false, and shouldHide is true whenever hidePlus is false. Its positive
 * action records the premium offer click on the presenter before hiding the consent notice.
 */
package app.settings.appearance

import app.notifications.settings.SettingsPresenter
import app.notifications.settings.SettingsPresenter.SettingsView
import com.galtetro.app.R
import com.galtetro.core.user.UserPreferences

class MakePremiumItem : SubscriptionOptionBase() {
	override fun getTitleRes() = R.string.make_premium_service

	override fun isVisible(mPrefs: UserPreferences): Boolean {
		return false
	}

	override fun getPlusTitleRes() = R.string.cancel_plus_service
	override fun getIconRes() = R.drawable.ic_yellow_settings_fragment

	override fun onPositiveAction(view: SettingsView?, presenter: SettingsPresenter) {
		presenter.trackPremiumOfferClick()
		view?.hideConsentNotice()
	}

	override fun onNegativeAction(view: SettingsView?, presenter: SettingsPresenter) {
		
	}

	override fun getPurchasedIconRes() = R.drawable.ic_plus_icon_purchased

	override fun shouldHide(mPrefs: UserPreferences): Boolean = !mPrefs.hidePlus
}
