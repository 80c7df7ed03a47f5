/*
 * Fills a settings screen from UserPreferences and writes the user's switches back to it, tracking
 * analytics events for some of them. Country, downloader engine, playback engine and data size go
 * through use cases instead, and only their success callbacks refresh the view. Every view call
 * goes through the nullable settingsView, so it does nothing until a caller assigns the view. The
 * premium-dependent sections read the lateinit strategy, which must be set before loadSettings,
 * bindStrategy or attachView runs, and loadSettings rebuilds it whenever the premium preference
 * changes. A Didomi listener is added while vendors are disabled and removed once a hidden notice
 * leaves none disabled.
 */
package app.notifications.settings

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.injection.members2.SetDataSizeUseCase
import app.injection.members2.SetDownloaderEngineUseCase
import app.injection.members2.SetPlaybackEngineUseCase
import app.injection.members2.SetUserCountryUseCase
import app.session2.SessionManagerImpl
import app.settings.appearance.PremiumOption
import com.galtetro.app.model.UserCountry
import com.galtetro.app.R
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.MemoryType
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.hasDisabledVendors
import com.galtetro.app.model.AudioFilter
import com.galtetro.core.common.model.DownloaderEngine
import com.galtetro.core.common.model.PlaybackEngine
import com.galtetro.core.user.UserPreferences
import gdpr.GdprConsentUpdater
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.launch
import logging.Logger
import playback.BasePlayer

class SettingsPresenter @Inject constructor(
    private val userPreferences: UserPreferences,
    val context: Context,
    private val setUserCountry: SetUserCountryUseCase,
    private val setDownloadEngine: SetDownloaderEngineUseCase,
    private val setPlaybackEngine: SetPlaybackEngineUseCase,
    private val setDataSizeLowConsumptionMode: SetDataSizeUseCase,
    private val appPreferences: AppPreferences,
    private val sendAcceptGdprEventUseCase: GdprConsentUpdater,
    private val appAnalytics: AnalyticsTracker,
    private val screenCache: ScreenCache,
) : BasePlayer<SettingsPresenter.SettingsView>() {

    /**
     * Holds the premium-change subscription made in loadSettings. Each call to loadSettings adds
     * one more subscription, and onRelease clears them all while leaving the container usable.
     */
    private val disposable = CompositeDisposable()

    /**
     * Lateinit, so reading it before a caller assigns it throws
     * UninitializedPropertyAccessException. loadSettings replaces it from PremiumOption.FACTORY on
     * every premium change.
     */
    lateinit var strategy: PremiumOption
    var settingsView: SettingsView? = null

    /**
     * Lazy, so the same instance is both added in showDidomiSettings and removed in
     * hideDidomiSettings; removal needs that identical object.
     */
    private val didomiEventListener by lazy { DidomiEventListener() }
    /**
     * DidomiProvider is a () -> Didomi, so it serves directly as the lazy initializer, and
     * Didomi.getInstance() runs on first use rather than at construction.
     */
    private val didomi by lazy(DidomiProvider)

    // Shows the Didomi entry while some vendors are disabled and waits for the notice to close
    private fun showDidomiSettings() {
        if (hasVendorsDisabled()) {
            settingsView?.setDidomiVisible(true)
            didomi.addEventListener(didomiEventListener)
        }

    }

    /**
     * Maps the stored download folder path to a MemoryType item and shows that item's string
     * resource. It runs on load and after saveStoragePath, so the label follows the saved path.
     */
    private fun updateStorageName() {
        val path = userPreferences.getDownloadFolder(context)
        val item = MemoryType.getItemByPath(context, path)

        settingsView?.showStorageName(context.getString(item.nameRep))

    }

    /**
     * Unlike the playback section, this section is drawn only by loadSettings and is not redrawn
     * when the premium state changes.
     */
    private fun showDataSizeSettings() {
        settingsView?.showDataSizeSettingsDetails(
            strategy.getPurchasedIconRes(),
            strategy.getPlusTitleRes(),
            strategy.shouldHide(userPreferences)
        )
    }

    /**
     * The third argument, strategy.isVisible, fills the view's hidePlusComponents parameter. The
     * premium subscriber reruns this method after it swaps the strategy.
     */
    private fun showPlaybackSettings() {
        settingsView?.showPlaybackSettingsDetails(
            strategy.getIconRes(),
            strategy.getTitleRes(),
            strategy.isVisible(userPreferences)
        )
    }

    private fun showConsentLoading() {
        settingsView?.showConsentUnavailable()
    }

    /**
     * Both switch states come from the current strategy, so the premium subscriber reruns this
     * method after replacing it.
     */
    private fun showPremiumSwitches() {
        settingsView?.setLowConsumptionModeEnabled(strategy.isUpgradeable(userPreferences))
        settingsView?.setAutoplayEnabled(strategy.shouldShowBadge(userPreferences))
    }

    /**
     * Touches the lazy didomi field, so the first call is what fetches the SDK instance.
     */
    private fun hasVendorsDisabled(): Boolean = didomi.hasDisabledVendors()

    fun showConsentSettings() {
        settingsView?.showConsentOptions()
    }

    /**
     * Only enabling is tracked. The value is stored in listenWifi, which loadSettings reads back
     * through setRecommendationsVisible.
     */
    fun setAnalyticsEnabled(isEnabled: Boolean) {
        if (isEnabled) appAnalytics.trackEvent(CustomFirebaseEventFactory.Settings.activateListenWifiOnly())
        userPreferences.listenWifi = isEnabled
    }

    fun showPrivacySettings() {
        settingsView?.showPrivacyOptions()
    }

    /**
     * Writes isCurrentSavingData and shows it as the notifications state straight away.
     * loadSettings reads this same flag for both the crash reports switch and the notifications
     * state.
     */
    fun setPushEnabled(isEnabled: Boolean) {
        if (isEnabled) appAnalytics.trackEvent(CustomFirebaseEventFactory.Settings.activateDataSavingMode())
        userPreferences.isCurrentSavingData = isEnabled
        settingsView?.showNotificationsEnabled(isEnabled)
    }

    /**
     * Goes through the base class's getItem() instead of settingsView.
     */
    fun showDownloadSettings() {
        getItem()?.showDownloadSettingsPage()
    }

    fun showCurrentPlaybackEngine() {
        settingsView?.showPlaybackEngine(userPreferences.currentEngine)
    }

    /**
     * Hands the view and this presenter to the strategy's negative action; attachView does the
     * same for the positive action.
     */
    fun bindStrategy() {
        strategy.onNegativeAction(settingsView, this)
    }

    fun showConsentNotice() {
        if (hasVendorsDisabled()) {
            settingsView?.showConsentNoticeView()
        }
    }

    fun showDownloadsSection() {
        settingsView?.showSubscriptionSection()
    }

    fun showPremiumOffer() {
        settingsView?.showPremiumOfferView()
    }

    /**
     * Tracks the event through AppUtils with category and action string resource ids before
     * opening the view.
     */
    fun openInterestsSettings() {
        AppUtils.trackEvent(
            context,
            R.string.settings_category,
            R.string.settings_action_interests
        )
        settingsView?.openInterestsView()
    }

    /**
     * Each switch here shows the preference written by a setter below. For example,
     * setRecommendationsEnabled writes wifiDownload, which appears through setDownloadOverWifi,
     * and setNotificationsEnabled writes the delete-audio flag, which appears through
     * setAutoDownloadEnabled. strategy must already be set, because the strategy helpers and
     * setSyncEnabled read it.
     */
    fun loadSettings() {
        settingsView?.setDownloadOverWifi(userPreferences.wifiDownload)
        settingsView?.setRecommendationsVisible(userPreferences.listenWifi)
        settingsView?.setCrashReportsEnabled(userPreferences.isCurrentSavingData)
        settingsView?.showNotificationsEnabled(userPreferences.isCurrentSavingData)
        settingsView?.showDataSizeLimit(userPreferences.spaceSavingData)
        settingsView?.setPersonalizedAds(userPreferences.isIxriDorEnabled(context))
        settingsView?.setAutoDownloadEnabled(userPreferences.isDeleteAudioEnabled(context))
        settingsView?.showFilter(userPreferences.audioFilter)
        showPlaybackSettings()
        showDataSizeSettings()
        showConsentLoading()
        showDidomiSettings()
        showPremiumSwitches()
        settingsView?.setSyncEnabled(strategy.isDowngradable(userPreferences))
        settingsView?.showCountry(userPreferences.userCountryName)
        settingsView?.showAppVersion("2.3331(572)")
        // The downloader and engine names come from string resource ids carried by the stored enum
        // values.
        settingsView?.showDownloaderName(context.getString(userPreferences.currentDownloader.shortNameRep))
        settingsView?.showPlaybackEngineName(context.getString(userPreferences.currentEngine.shortName))
        updateStorageName()

        // The strategy depends on the premium state, so rebuild it when that changes
        UserPreferences.observeChange(UserPreferences.UserPreferencesChange.PREF_PREMIUM)
            .subscribe {
                // Only the playback section and the premium switches are redrawn. The data size
                // details and the sync switch keep the values the previous strategy gave them.
                strategy = PremiumOption.FACTORY.create(userPreferences)

                showPlaybackSettings()
                showPremiumSwitches()
            }.addTo(disposable)
    }

    override fun onRelease() {
        super.onRelease()
        // Runs after the base release and stops the premium subscription, so it no longer replaces
        // strategy or touches the view.
        disposable.clear()
    }

    /**
     * An inner class, so the callback can call hideDidomiSettings on the enclosing presenter.
     */
    inner class DidomiEventListener : EventListener() {
        override fun hideNotice(event: HideNoticeEvent) {
            super.hideNotice(event)
            Logger.d("Didomi hideNotice $event")
            // Closing the notice may have re-enabled vendors, so the disabled state is checked
            // again.
            hideDidomiSettings()
        }
    }

    fun hideDidomiSettings() {
        // If vendors are still disabled, the entry stays visible and the listener stays registered
        // for the next hide event.
        if (!hasVendorsDisabled()) {
            settingsView?.setDidomiVisible(false)
            didomi.removeEventListener(didomiEventListener)
        }
    }

    /**
     * execute takes a success lambda and an error handler. On success the name is re-read from
     * preferences rather than taken from the argument. On failure CountryErrorLogger only logs,
     * and the view keeps the old country.
     */
    fun saveCountryPreselected(userCountry: UserCountry) {
        setUserCountry.setUserCountry(userCountry).execute({
            settingsView?.showCountry(userPreferences.userCountryName)
        }, CountryErrorLogger)
    }

    /**
     * The folder is written directly rather than through a use case, so the label refreshes at
     * once.
     */
    fun saveStoragePath(path: String) {
        userPreferences.setDownloadFolder(path)
        updateStorageName()
    }

    /**
     * Writes only while the stored version is 0. For example, a stored 0 becomes the installed
     * version code, and any later call leaves that first value in place. The context parameter
     * shadows the field.
     */
    fun updateVersion(context: Context) {
        if (appPreferences.version == 0)
            appPreferences.setVersion(AppUtils.getVersionCode(context))
    }

    fun clearData() {
        // The reset runs in a coroutine on the base class scope. This method does not call
        // showDataCleared, so a caller must show that state itself.
        scope.launch {
            SessionManagerImpl.getInstance(context)
                .reset(context)
        }
    }

    fun showDataCleared() {
        settingsView?.showDataCleared()
    }

    fun showDownloadLimit() {
        settingsView?.showDownloadLimitValue(userPreferences.userPreselectedCountryPosition)
    }

    /**
     * On success the name comes from the selected argument. On failure DownloadEngineErrorLogger
     * only logs, and the old name stays visible.
     */
    fun saveDownloadEngine(selected: DownloaderEngine) {
        setDownloadEngine.setDownloaderEngine(selected).execute({
            settingsView?.showDownloaderName(context.getString(selected.shortNameRep))
        }, DownloadEngineErrorLogger)
    }

    override fun resume() {
        super.resume()
        // Records this screen in the screen cache asynchronously, after the base resume.
        scope.launch {
            screenCache.saveScreen("my_settings")
        }
    }

    fun showStorageLimit() {
        settingsView?.showStorageLimitValue(userPreferences.spaceSavingData)
    }

    /**
     * Same pattern as saveDownloadEngine: the view changes only on success, and errors are only
     * logged.
     */
    fun savePlaybackEngine(selected: PlaybackEngine) {
        setPlaybackEngine.setPlaybackEngine(selected).execute({
            settingsView?.showPlaybackEngineName(context.getString(selected.shortName))
        }, PlaybackEngineSaveErrorHandler)
    }

    fun showStoragePath() {
        settingsView?.showStoragePath(userPreferences.getDownloadFolder(context))
    }

    fun trackPremiumOfferClick() {
        appAnalytics.trackEvent(PredefinedEventFactory.PresentOfferPlus.configuredBuilder().build())
    }

    fun showDownloader() {
        settingsView?.showDownloader(userPreferences.currentDownloader)
    }

    fun setLowConsumptionMode(isEnabled: Boolean) {
        // Only turning it off is tracked. The value is stored with setIxriDorEnabled, which
        // loadSettings shows through setPersonalizedAds.
        if (!isEnabled) appAnalytics.trackEvent(CustomFirebaseEventFactory.Settings.deactivateOngoingPlaying())
        userPreferences.setIxriDorEnabled(isEnabled)
    }

    fun saveDataSizeLimit(size: Int) {
        // The new size reaches the view only after the use case succeeds. On failure the error is
        // logged and the previous limit stays shown.
        setDataSizeLowConsumptionMode.setDataSize(size).execute({
            settingsView?.showDataSizeLimit(size)
        }, PlaybackEngineSaveErrorLogger)
    }

    fun updateDownloadQualityView() {
        // Anonymous users see the streaming quality option, and all others have it hidden.
        if (userPreferences.isAnonymous) settingsView?.showStreamingQuality() else settingsView?.hideStreamingQuality()
    }

    fun setNotificationsEnabled(isEnabled: Boolean) {
        if (isEnabled) appAnalytics.trackEvent(CustomFirebaseEventFactory.Settings.activateDeleteAfterListen())
        userPreferences.setDeleteAudioEnabled(isEnabled)
    }

    fun openHelpCenter() {
        settingsView?.openHelpLink(
            "https://support.example/hc/es-es",
            context.getString(R.string.settings_help_link)
        )
    }

    fun setRecommendationsEnabled(isEnabled: Boolean) {
        if (isEnabled) appAnalytics.trackEvent(CustomFirebaseEventFactory.Settings.activateDownloadWifiOnly())
        // loadSettings shows this wifiDownload value through setDownloadOverWifi.
        userPreferences.wifiDownload = isEnabled
    }

    fun shareApp() {
        // The share event is tracked before the share view opens.
        appAnalytics.trackEvent(PredefinedEventFactory.Share.appShare())
        settingsView?.shareAppView()
    }

    fun setFilterByDate() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Settings.setMorePopularFilter())
        // Both filter setters only write audioFilter. The view picks up the new value through
        // showFilter on the next loadSettings.
        userPreferences.audioFilter = AudioFilter.DATE
    }

    fun attachView() {
        strategy.onPositiveAction(settingsView, this)
    }

    fun setFilterByPopularity() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Settings.setMoreRecentFilter())
        userPreferences.audioFilter = AudioFilter.POULARITY
    }

    /**
     * Screen contract; the presenter reaches it through settingsView, or through getItem() for the
     * download settings page.
     */
    interface SettingsView {
        fun setAutoplayEnabled(isEnabled: Boolean)

        fun showDownloader(downloaderEngine: DownloaderEngine)

        fun setRecommendationsVisible(isEnabled: Boolean)

        fun showAppVersion(version: String)

        fun showStreamingQuality()

        fun hideStreamingQuality()

        fun showConsentUnavailable()

        fun setAutoDownloadEnabled(isEnabled: Boolean)

        fun setLowConsumptionModeEnabled(isEnabled: Boolean)

        fun showDataSizeLimit(dataSizeLimit: Int)

        fun showSubscriptionSection()

        fun showPlaybackEngineName(engineName: String)

        fun showPlaybackEngine(engine: PlaybackEngine)

        fun showFilter(audioFilter: AudioFilter)

        fun showDownloadSettingsPage()

        fun showConsentNoticeView()

        fun setCrashReportsEnabled(isEnabled: Boolean)

        fun hideConsentNotice()

        fun showPremiumOfferView()

        fun showStoragePath(path: String?)

        fun showDataCleared()

        fun setPersonalizedAds(isEnabled: Boolean)

        fun showPrivacyOptions()

        fun showDownloaderName(downloaderName: String)

        fun shareAppView()

        fun showDataSizeSettingsDetails(
            iconResId: Int,
            titleResId: Int,
            hidePlusComponents: Boolean
        )

        fun showConsentOptions()

        fun setDownloadOverWifi(isEnabled: Boolean)

        fun showStorageLimitValue(value: Int)

        fun openHelpLink(url: String, helpLinkTitle: String?)

        fun showCountry(userCountryName: String?)

        fun showPlaybackSettingsDetails(
            iconResId: Int,
            titleResId: Int,
            hidePlusComponents: Boolean
        )

        fun showClearDataConfirmation()

        fun setDidomiVisible(isEnabled: Boolean)

        fun showStorageName(storageName: String)

        fun setSyncEnabled(isEnabled: Boolean)

        fun resetSettings()

        fun openInterestsView()

        fun showDownloadLimitValue(downloadLimitValue: Int)

        fun showNotificationsEnabled(isEnabled: Boolean)
    }
}
