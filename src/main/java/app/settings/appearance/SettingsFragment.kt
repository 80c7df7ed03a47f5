/*
 * Runs the settings screen's lifecycle around an injected SettingsPresenter. initPresenter injects
 * the fields and links presenter and fragment, setting the strategy before any load. onCreateView
 * builds the view binding, and onViewCreated has the presenter fill the screen before it attaches
 * the switch and row listeners. From then on, taps and switch changes go to the presenter, whose
 * answers come back through the SettingsView overrides, which write into the binding or open
 * dialogs and other activities. The binding exists only from onCreateView to onDestroyView, while
 * the presenter link lasts until onDestroy.
 */
package app.settings.appearance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import app.binding.SettingsBinding
import app.di.sessions.DeleteTokenUseCase
import app.ext.premiumIntentWithDefaults
import app.ext.setOnClickListenerDebounce
import app.notifications.settings.SettingsPresenter
import app.session2.SessionManagerImpl
import app.notifications.settings.SettingsPresenter.SettingsView
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewActivity
import com.galtetro.app.ui.settings.activity.AppearanceSettingsActivity
import com.galtetro.app.ui.settings.activity.NotificationSettingsActivity
import com.galtetro.app.ui.settings.activity.SettingsLegalActivity
import com.galtetro.app.ui.settings.activity.SettingsLicenseActivity
import com.galtetro.app.ui.settings.activity.SettingsSubscriptionsActivity
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.model.AudioFilter
import com.galtetro.core.common.model.DownloaderEngine
import com.galtetro.core.common.model.PlaybackEngine
import com.galtetro.core.user.UserPreferences
import io.didomi.sdk.Didomi
import javax.inject.Inject
import playback.BasePlayer as Presenter

/**
 * The main settings screen shown by SettingsActivity. Every switch and row hands its change to
 * [presenter]; the presenter answers through the [SettingsView] methods below.
 */
class SettingsFragment : BaseAudioFragment(), SettingsView {

    /**
     * Holds the view binding only between onCreateView and onDestroyView. Setting it to null
     * afterwards drops the fragment's references to the destroyed views.
     */
    private var _binding: SettingsBinding? = null
    /**
     * The !! throws NullPointerException when the binding is read outside that window, for example
     * by a SettingsView call that arrives after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * The injected fields are filled by the inject call in initPresenter, and reading any of them
     * before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var deleteFcmToken: DeleteTokenUseCase

    @Inject
    lateinit var presenter: SettingsPresenter

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * The same presenter object, cast to BasePlayer<Any> (imported as Presenter) for getPresenter.
     * Because it is lazy, the unchecked cast happens on the first read, which must come after
     * injection.
     */
    @Suppress("UNCHECKED_CAST")
    private val basePresenter: Presenter<Any> by lazy { presenter as Presenter<Any> }

    override fun getPresenter() = basePresenter

    /**
     * The presenter reads its strategy from the first loadSettings on, so it is set here, right
     * after injection.
     */
    override fun initPresenter() {
        // Injection has to come first, because the next two lines write into the injected
        // presenter.
        getFragmentComponent().inject(this)
        presenter.settingsView = this
        presenter.strategy = PremiumOption.FACTORY.create(userPreferences)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated root is not attached to container here, because the fragment returns it and
        // the framework adds it.
        _binding = SettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the base class still sees the binding's views during its own
        // teardown.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter keeps its link to this fragment across view recreation and drops it only
        // when the fragment itself is destroyed.
        presenter.settingsView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These three calls fill the screen through the SettingsView methods below while no
        // listener is attached yet.
        presenter.updateVersion(appContext)
        presenter.loadSettings()
        presenter.updateDownloadQualityView()

        // Switches: the listeners are set after loadSettings so the initial values are not saved
        // back.
        binding.downloadOnlyWifiSwitch.setOnCheckedChangeListener { _, checked -> presenter.setRecommendationsEnabled(checked) }
        binding.listenOnlyWifiSwitch.setOnCheckedChangeListener { _, checked -> presenter.setAnalyticsEnabled(checked) }
        binding.lowConsumptionSwitch.setOnCheckedChangeListener { _, checked -> presenter.setPushEnabled(checked) }
        binding.ixriDorSwitch.setOnCheckedChangeListener { _, checked -> presenter.setLowConsumptionMode(checked) }
        binding.deleteAfterListenSwitch.setOnCheckedChangeListener { _, checked -> presenter.setNotificationsEnabled(checked) }
        // The radio buttons react to clicks, not to check changes, so showFilter setting isChecked
        // does not call back into the presenter.
        binding.currentlyRadioButton.setOnClickListener { presenter.setFilterByDate() }
        binding.mostPopularRadioButton.setOnClickListener { presenter.setFilterByPopularity() }

        // Rows
        // The user's row (or the access-or-register one) opens the login, as the session manager does.
        binding.userOrAccessFrame.setOnClickListenerDebounce { SessionManagerImpl.getInstance(requireContext()).openLogin(requireContext()) }
        // requireContext is read on each tap and throws IllegalStateException if the fragment is
        // no longer attached at that moment.
        binding.userLayout.setOnClickListenerDebounce { SessionManagerImpl.getInstance(requireContext()).openLogin(requireContext()) }
        binding.premiumLayout.setOnClickListenerDebounce { presenter.attachView() }
        binding.plusLayout.setOnClickListenerDebounce { presenter.showPremiumOffer() }
        binding.recoverPurchasesLayout.setOnClickListenerDebounce { presenter.bindStrategy() }
        binding.countryLayout.setOnClickListenerDebounce { presenter.showDownloadLimit() }
        binding.dataConsumptionSpaceLayout.setOnClickListenerDebounce { presenter.showStorageLimit() }
        binding.downloadDirectoryLayout.setOnClickListenerDebounce { presenter.showStoragePath() }
        binding.downloadEngineLayout.setOnClickListenerDebounce { presenter.showDownloader() }
        binding.reproductionEngineLayout.setOnClickListenerDebounce { presenter.showCurrentPlaybackEngine() }
        // The notifications and appearance rows start their activities here, without going through
        // the presenter.
        binding.notificationsLayout.setOnClickListenerDebounce {
            startActivity(NotificationSettingsActivity.createIntent(requireContext()))
        }
        binding.appearanceLayout.setOnClickListenerDebounce {
            startActivity(AppearanceSettingsActivity.createIntent(requireContext()))
        }
        binding.yourThemesLayout.setOnClickListenerDebounce { presenter.openInterestsSettings() }
        binding.mySupportsLayout.setOnClickListenerDebounce { presenter.showDownloadsSection() }
        binding.privacySettingsLayout.setOnClickListenerDebounce { presenter.showConsentSettings() }
        binding.privacyPolicyLayout.setOnClickListenerDebounce { presenter.showPrivacySettings() }
        binding.helpLayout.setOnClickListenerDebounce { presenter.openHelpCenter() }
        binding.inviteYourFriendsLayout.setOnClickListenerDebounce { presenter.shareApp() }
        binding.sendSuggestionLayout.setOnClickListenerDebounce { presenter.showConsentNotice() }
        binding.giftRedeemLayout.setOnClickListenerDebounce {
            startActivity(SettingsLicenseActivity.createIntent(requireContext()))
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, after super, so the presenter can refresh what changed while the
        // screen was away.
        presenter.resume()
    }

    //region SettingsView

    override fun setAutoplayEnabled(isEnabled: Boolean) {
        binding.ixriDorText.isEnabled = isEnabled
    }

    override fun showDownloader(downloaderEngine: DownloaderEngine) {
        // The names follow DownloaderEngine.values() order, so a picked index maps back to the
        // same engine. For example, with values [A, B] and B current, row 1 starts checked, and
        // tapping row 0 saves A.
        val engines = DownloaderEngine.values()
        val names = engines.map { getString(it.shortNameRep) }.toTypedArray()
        // The dialog has no buttons: a choice saves at once and closes it, and back or an outside
        // tap closes it without saving.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_activity_title)
            .setSingleChoiceItems(names, engines.indexOf(downloaderEngine)) { dialog, which ->
                presenter.saveDownloadEngine(engines[which])
                dialog.dismiss()
            }
            .show()
    }

    override fun setRecommendationsVisible(isEnabled: Boolean) {
        binding.listenOnlyWifiSwitch.isChecked = isEnabled
    }

    override fun showAppVersion(version: String) {
        binding.versionText.text = version
    }

    /**
     * Anonymous users see the access-or-register row instead of their user row.
     */
    override fun showStreamingQuality() {
        binding.accessOrRegisterLayout.isVisible = true
        binding.userLayout.isVisible = false
    }

    override fun hideStreamingQuality() {
        binding.accessOrRegisterLayout.isVisible = false
        binding.userLayout.isVisible = true
    }

    override fun showConsentUnavailable() {
        binding.privacySettingsLayout.isVisible = false
    }

    override fun setAutoDownloadEnabled(isEnabled: Boolean) {
        binding.deleteAfterListenSwitch.isChecked = isEnabled
    }

    override fun setLowConsumptionModeEnabled(isEnabled: Boolean) {
        binding.ixriDorSwitch.isEnabled = isEnabled
    }

    override fun showDataSizeLimit(dataSizeLimit: Int) {
        // Shows the bare number, with no unit.
        binding.resultDataConsumptionSpaceText.text = dataSizeLimit.toString()
    }

    override fun showSubscriptionSection() {
        startActivity(SettingsSubscriptionsActivity.createIntent(requireContext()))
    }

    override fun showPlaybackEngineName(engineName: String) {
        binding.resultReproductionEngineText.text = engineName
    }

    override fun showPlaybackEngine(engine: PlaybackEngine) {
        // Same single-choice pattern as showDownloader, indexed by PlaybackEngine.values(), but
        // the dialog has no title.
        val engines = PlaybackEngine.values()
        val names = engines.map { getString(it.shortName) }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(names, engines.indexOf(engine)) { dialog, which ->
                presenter.savePlaybackEngine(engines[which])
                dialog.dismiss()
            }
            .show()
    }

    override fun showFilter(audioFilter: AudioFilter) {
        // Any filter other than DATE checks the popularity button.
        if (audioFilter == AudioFilter.DATE) {
            binding.currentlyRadioButton.isChecked = true
        } else {
            binding.mostPopularRadioButton.isChecked = true
        }
    }

    override fun showDownloadSettingsPage() {
        // top is the title's offset inside its parent and is 0 before layout, so an early call
        // scrolls to the start.
        binding.root.smoothScrollTo(0, binding.titleDownloadsText.top)
    }

    override fun showConsentNoticeView() {
        // When the fragment has no activity, no notice is shown.
        activity?.let { Didomi.getInstance().showNotice(it) }
    }

    override fun setCrashReportsEnabled(isEnabled: Boolean) {
        binding.lowConsumptionSwitch.isChecked = isEnabled
    }

    /**
     * Called by the premium options after the offer click is tracked: opens the offer.
     */
    override fun hideConsentNotice() {
        showPremiumOfferView()
    }

    override fun showPremiumOfferView() {
        // A detached fragment has no context, so the offer is not opened.
        val context = context ?: return
        startActivity(context.premiumIntentWithDefaults(PremiumPlusStrategy.SettingsStrategy(), userPreferences))
    }

    override fun showStoragePath(path: String?) {
        // A null path leaves the text empty.
        binding.resultDownloadDirectoryText.text = path
    }

    override fun showDataCleared() {
        // The toast is built on the injected appContext, not on the fragment's context.
        Toast.makeText(appContext, R.string.settings_activity_title, Toast.LENGTH_SHORT).show()
    }

    override fun setPersonalizedAds(isEnabled: Boolean) {
        binding.ixriDorSwitch.isChecked = isEnabled
    }

    override fun showPrivacyOptions() {
        startActivity(SettingsLegalActivity.createIntent(requireContext()))
    }

    override fun showDownloaderName(downloaderName: String) {
        binding.resultDownloadEngineText.text = downloaderName
    }

    override fun shareAppView() {
        // A plain-text share whose only content is the app's name, from R.string.app_name.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name))
        // With a null title, the system chooser is shown every time instead of a remembered
        // default app.
        startActivity(Intent.createChooser(intent, null))
    }

    override fun showDataSizeSettingsDetails(iconResId: Int, titleResId: Int, hidePlusComponents: Boolean) {
        binding.plusText.setText(titleResId)
        // The 0s leave no top, end or bottom drawable, so only the start icon from iconResId
        // shows.
        binding.plusText.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0)
        binding.plusLayout.isVisible = hidePlusComponents
        binding.plusSeparator.isVisible = hidePlusComponents
    }

    override fun showConsentOptions() {
        activity?.let { Didomi.getInstance().showNotice(it) }
    }

    override fun setDownloadOverWifi(isEnabled: Boolean) {
        binding.downloadOnlyWifiSwitch.isChecked = isEnabled
    }

    override fun showStorageLimitValue(value: Int) {
        binding.resultDataConsumptionSpaceText.text = value.toString()
    }

    override fun openHelpLink(url: String, helpLinkTitle: String?) {
        // A null title is passed on as an empty string.
        startActivity(WebViewActivity.createTitleIntent(requireContext(), url, helpLinkTitle ?: ""))
    }

    override fun showCountry(userCountryName: String?) {
        binding.countryResultText.text = userCountryName
    }

    override fun showPlaybackSettingsDetails(iconResId: Int, titleResId: Int, hidePlusComponents: Boolean) {
        binding.premiumText.setText(titleResId)
        binding.premiumText.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0)
        binding.premiumLayout.isVisible = hidePlusComponents
    }

    override fun showClearDataConfirmation() {
        // OK runs clearData and then showDataCleared, in that order. Cancel has no listener, so it
        // only closes the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_activity_title)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.clearData()
                presenter.showDataCleared()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun setDidomiVisible(isEnabled: Boolean) {
        // showConsentUnavailable also sets this row's visibility, so whichever of the two runs
        // last decides it.
        binding.privacySettingsLayout.isVisible = isEnabled
    }

    override fun showStorageName(storageName: String) {
        binding.resultDownloadDirectoryText.text = storageName
    }

    override fun setSyncEnabled(isEnabled: Boolean) {
        // The row and its separator are shown or hidden together.
        binding.recoverPurchasesLayout.isVisible = isEnabled
        binding.recoverPurchasesSeparator.isVisible = isEnabled
    }

    override fun resetSettings() {
        // Unlike the first load in onViewCreated, this one runs with the switch listeners
        // attached. Each switch whose isChecked value changes then calls the presenter again.
        presenter.loadSettings()
    }

    override fun openInterestsView() {
        startActivity(AppearanceSettingsActivity.createIntent(requireContext()))
    }

    override fun showDownloadLimitValue(downloadLimitValue: Int) {
        binding.countryResultText.text = downloadLimitValue.toString()
    }

    override fun showNotificationsEnabled(isEnabled: Boolean) {
        binding.dataConsumptionSpaceLayout.isVisible = isEnabled
    }

    //endregion

    /**
     * The fragment takes no creation arguments.
     */
    companion object FACTORY {
        fun create(): SettingsFragment = SettingsFragment()
    }
}
