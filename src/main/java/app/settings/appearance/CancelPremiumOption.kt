/*
 * Describes a premium option that is always visible but hidden whenever hidePlus is false. Its
 * positive action records a premium-offer click and hides the consent notice, and its negative
 * action resets settings. Badge, upgrade and downgrade rules come from SubscriptionOptionBase.
 */
package app.settings.appearance

import com.galtetro.app.R
import com.galtetro.core.user.UserPreferences
import app.notifications.settings.SettingsPresenter
import app.notifications.settings.SettingsPresenter.SettingsView

class CancelPremiumOption : SubscriptionOptionBase() {
    override fun getTitleRes() = R.string.cancel_premium_service

    override fun isVisible(mPrefs: UserPreferences) = true

    override fun getPlusTitleRes() = R.string.contract_galtetro_plus_pasive

    override fun getIconRes() = R.drawable.ic_gray_settings_fragment

    override fun onPositiveAction(settingsView: SettingsView?, presenter: SettingsPresenter) {
        presenter.trackPremiumOfferClick()
        settingsView?.hideConsentNotice()
    }

    override fun onNegativeAction(settingsView: SettingsView?, presenter: SettingsPresenter) {
        settingsView?.resetSettings()
    }

    override fun getPurchasedIconRes() = R.drawable.ic_plus_icon

    /**
     * True whenever hidePlus is false, the same rule MakePremiumOption uses.
     */
    override fun shouldHide(mPrefs: UserPreferences) = !mPrefs.hidePlus
}
