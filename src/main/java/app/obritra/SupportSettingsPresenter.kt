/*
 * Presenter for the support settings screen that records its screen name in ScreenCache each time
 * it resumes.
 */
package app.obritra

import android.content.Context
import app.analytics4.ScreenCache
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import kotlinx.coroutines.launch
import playback.BasePlayer
import javax.inject.Inject

class SupportSettingsPresenter : BasePlayer<Any>() {

    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var appPreferences: AppPreferences
    @Inject lateinit var context: Context
    @Inject lateinit var screenCache: ScreenCache

    /**
     * super.resume() runs first. The save runs in a coroutine launched on scope, so resume returns
     * without waiting for it.
     */
    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.saveScreen("SupportListActivity")
        }
    }
}
