/*
 * Holds a page's podcast, playlist, audio, radio or title, set through the chained with* calls,
 * and uses them to create a PausableTracker through WelredorEventUseCase. onPageVisible, onResume,
 * onBack, onPause and close share the isResumed, isStartup and skipResume flags to decide whether
 * the current tracker is paused, resumed, replaced or released. The with* calls must come before
 * the first call that builds a tracker, because initWelredor reads these fields.
 */
package app.di.session

import android.app.Activity
import androidx.lifecycle.ViewModel
import analytics.PausableTracker
import app.di.consent.WelredorEventUseCase
import app.di.welredor.WelredorService
import app.screen.ScreenView
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.ui.MainActivity
import com.galtetro.core.user.UserPreferences
import logging.Logger

class PageTrackerViewModel(
    private val getPageTrackerWelredorUseCase: WelredorEventUseCase,
    private var userPreferences: UserPreferences
) : ViewModel() {

    private var podcast: Podcast? = null
    private var playlist: AudioPlaylist? = null
    private var audio: Audio? = null
    private var radio: Radio? = null
    /**
     * Shared by withAudio and withRadio, so the last of those calls decides it.
     */
    private var autoPlay: Boolean = false
    private var tracker: PausableTracker? = null
    private var isResumed: Boolean = false
    private var isStartup: Boolean = false
    /**
     * Set by onResume and cleared by onBack, so it affects only the next back navigation.
     */
    private var skipResume: Boolean = false
    private var instanceName: String? = null
    private var title = ""

    /**
     * Each with* call returns this instance and keeps its value until the same call overwrites it.
     */
    fun withAudio(audio: Audio?, autoPlay: Boolean = false): PageTrackerViewModel = this.apply {
        this.audio = audio
        this.autoPlay = autoPlay
    }

    fun withPlaylist(playlist: AudioPlaylist?): PageTrackerViewModel = this.apply {
        this.playlist = playlist
    }

    fun withPodcast(podcast: Podcast?): PageTrackerViewModel = this.apply {
        this.podcast = podcast
    }

    fun withRadio(radio: Radio?, autoPlay: Boolean): PageTrackerViewModel = this.apply {
        this.radio = radio
        this.autoPlay = autoPlay
    }

    fun withTitle(title: String): PageTrackerViewModel = this.apply {
        this.title = title
    }

    // Name of the fragment currently shown by the main activity, falling back to this page's title
    private fun ScreenView.resolvePageName(activity: Activity?): String {
        // Uses the title if the fragment is a ScreenView, otherwise its class name, and otherwise
        // the receiver's title when there is no MainActivity or no current fragment.
        val currentFragment = (activity as? MainActivity)?.currentFragment
        return (currentFragment as? ScreenView)?.screenTitle
            ?: currentFragment?.javaClass?.simpleName ?: screenTitle
    }

    private fun initWelredor() {
        // Without completed promo onboarding, no tracker is built and any existing one is kept.
        if (userPreferences.promoOnboardingCompleted) {
            // The first match wins. For example, with audio and playlist both set and autoPlay
            // false, the audio detail branch is used. Radio is used only with autoPlay.
            when {
                podcast != null -> getPageTrackerWelredorUseCase.withPodcast(podcast!!)
                audio != null && autoPlay -> getPageTrackerWelredorUseCase.withAudioPlayer(audio!!)
                radio != null && autoPlay -> getPageTrackerWelredorUseCase.withRadio(radio!!)
                audio != null -> getPageTrackerWelredorUseCase.withAudioDetail(audio!!)
                playlist != null -> getPageTrackerWelredorUseCase.withPlaylist(playlist!!)
                else -> getPageTrackerWelredorUseCase.withTitle(title)
            }
            getPageTrackerWelredorUseCase.executeWith {
                // A failure is ignored and the old tracker stays. On success, the previous tracker
                // is closed unless it is the same instance, so trackers do not pile up.
                it.fold(
                    {},
                    { result ->
                        Logger.logs("PageTrackerViewModel $instanceName CREATE pageTracker")
                        tracker?.takeIf { old -> old !== result }?.close()
                        tracker = result
                        result
                    }
                )
            }
        }
    }

    fun close() {
        isResumed = false
        Logger.logs("PageTrackerViewModel $instanceName CLOSE")
        tracker?.close()
        tracker = null
    }

    fun onBack() {
        Logger.logs("PageTrackerViewModel $instanceName ON_BACK resumed $isResumed")
        // For example, isResumed true, isStartup true and skipResume false still rebuilds the
        // tracker.
        if ((!isResumed || (isStartup && !skipResume))) {
            initWelredor()
            Logger.logs("PageTrackerViewModel $instanceName ON_BACK initWelredor")
        }
        skipResume = false
    }

    fun onBackFromPlayer() {
        // Rebuilds the tracker without checking any flags.
        initWelredor()
        Logger.logs("PageTrackerViewModel $instanceName ON_BACK from player initWelredor")
    }

    fun onPause() {
        isResumed = false
        Logger.logs("PageTrackerViewModel $instanceName PAUSE")
        // The tracker is kept so that onResume or onPageVisible can resume it.
        tracker?.pause()
    }

    fun onResume(page: ScreenView, activity: Activity? = null) {
        // True only on a startup page whose resolved current page is itself.
        skipResume = page.screenTitle == page.resolvePageName(activity) && isStartup
        // isResumed becomes true only when a tracker exists.
        tracker?.let {
            isResumed = true
            it.resume()
            Logger.logs("PageTrackerViewModel $instanceName RESUME")
        }
    }

    fun onPageVisible(page: ScreenView, activity: Activity? = null, isStartup: Boolean = false, forceInit: Boolean = false) {
        instanceName = page.screenTitle
        this.isStartup = isStartup
        val pageName = page.resolvePageName(activity)
        val hasDarkTheme = (activity as? MainActivity)?.hasDarkTheme() ?: false
        Logger.logs("PageTrackerViewModel Current:$pageName/Instance:$instanceName")
        // For any other page, only a log line is written and isResumed is left unchanged.
        if (pageName == instanceName) {
            isResumed = true
            // With a dark theme, the page counts as resumed, but no tracker is resumed or created.
            if (!hasDarkTheme) {
                Logger.logs("PageTrackerViewModel $instanceName VISIBLE")
                // A paused tracker is reused unless forceInit is set; otherwise a new one is built
                // and replaces it.
                if (WelredorService.isPaused(tracker) && !forceInit) {
                    tracker?.resume()
                    Logger.logs("PageTrackerViewModel $instanceName RESUME from start")
                } else {
                    initWelredor()
                    Logger.logs("PageTrackerViewModel $instanceName INIT")
                }
            }
        } else {
            Logger.logs("PageTrackerViewModel $instanceName NOT VISIBLE")
        }
    }
}
