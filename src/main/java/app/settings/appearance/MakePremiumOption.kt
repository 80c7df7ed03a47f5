/*
 * Describes the premium option shown only to users without a pro contract. Its positive action
 * records a premium-offer click and hides the consent notice, and its negative action asks the
 * view for a clear-data confirmation. Badge, upgrade and downgrade rules come from
 * SubscriptionOptionBase.
 */
package app.settings.appearance

import com.galtetro.app.R
import com.galtetro.core.user.UserPreferences
import app.notifications.settings.SettingsPresenter
import app.notifications.settings.SettingsPresenter.SettingsView

class MakePremiumOption : SubscriptionOptionBase() {
    override fun getTitleRes() = R.string.make_premium_service

    override fun isVisible(mPrefs: UserPreferences) = !mPrefs.hasProContract

    override fun getPlusTitleRes() = R.string.contract_galtetro_plus_pasive

    override fun getIconRes() = R.drawable.ic_yellow_settings_fragment

    override fun onPositiveAction(settingsView: SettingsView?, presenter: SettingsPresenter) {
        presenter.trackPremiumOfferClick()
        settingsView?.hideConsentNotice()
    }

    override fun onNegativeAction(settingsView: SettingsView?, presenter: SettingsPresenter) {
        settingsView?.showClearDataConfirmation()
    }

    override fun getPurchasedIconRes() = R.drawable.ic_plus_icon

    /**
     * Hidden whenever hidePlus is false, as in CancelPremiumOption.
     */
    override fun shouldHide(mPrefs: UserPreferences) = !mPrefs.hidePlus
}
