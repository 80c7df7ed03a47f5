/*
 * Sets up the new home screen. The first time the view is visible it receives the injected service
 * and repository, plus whether the logout dialog should show. Other calls reset the gallery to
 * index 0, send a manual-home download event from a coroutine, clear the logout-dialog preference
 * and record a screen name. All fields are lateinit injections, so injection must run before any
 * method.
 */
package app.home.presenter

import app.analytics4.ScreenCache
import app.amplitude.events.DownloadSourceUseCase
import app.usecase4.ContentStatusUseCase
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.data.home.api.HomeService
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import app.data.audio.HomeDataRepository
import playback.BasePlayer
import javax.inject.Inject
import kotlinx.coroutines.launch

class NewHomePresenter : BasePlayer<NewHomePresenter.NewHomeView>() {

    /**
     * View for HP Presenter
     */
    interface NewHomeView {
        fun setupHome(service: HomeService, cache: HomeDataRepository?)
        fun setLogoutDialogVisible(visible: Boolean)
    }

    @Inject
    lateinit var service: HomeService

    @Inject
    lateinit var cache: HomeDataRepository

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var screenCache: ScreenCache

    @Inject
    lateinit var setCurrentGalleryItemCase: ContentStatusUseCase

    @Inject
    lateinit var initDownloadEventUseCase: DownloadSourceUseCase

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Guards initView so setupHome runs at most once until reload clears it.
     */
    private var initialized = false

    /**
     * Set gallery to position 0
     */
    fun refreshGallery() {
        //In case the gallery is first
        if (userPreferences.isGalleryBehaviorFirstPosition()) {
            setCurrentGalleryItemCase.withIndex(0).execute()
        }
    }

    fun initView(isVisible: Boolean) {
        // Both conditions are needed: a call with isVisible false leaves the flag unset, so a
        // later visible call still does the setup.
        if (!initialized && isVisible) {
            initialized = true
            getView()?.setupHome(service, cache)
            getView()?.setLogoutDialogVisible(appPreferences.shouldShowNewHomeLogoutDialog)
        }
    }

    fun initDownloadEvent() {
        // Runs the use case in the inherited coroutine scope, so this method returns before the
        // event is sent.
        scope.launch {
            initDownloadEventUseCase.withSource(DownloadSource.MANUAL_HOME).execute()
        }
    }

    /**
     * Resets the initialization flag and sets up the home view again
     */
    fun reload() {
        // Clearing the flag first lets the following initView(true) pass its guard and hand the
        // service and cache to the view again.
        initialized = false
        initView(true)
    }

    fun dismissLogoutDialog() {
        if (appPreferences.shouldShowNewHomeLogoutDialog) {
            // This line is reached only when the flag is true, so the negation always stores false
            // and the dialog stays dismissed.
            appPreferences.setShouldShowNewHomeLogoutDialog(!appPreferences.shouldShowNewHomeLogoutDialog)
        }
    }

    fun cacheScreen(screenName: String) {
        screenCache.putScreen(screenName)
    }
}
