/*
 * Has no view calls and only records the audios plus screen name in the screen cache when it
 * resumes.
 */
package app.surprise2

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import kotlinx.coroutines.launch
import playback.BasePresenter

class ExploreAudiosPlusPresenter(
        private val context: Context,
        private val appAnalytics: AnalyticsTracker,
        val currentScreenCache: ScreenCache
) : BasePresenter<Any>() {

    override fun resume() {
        super.resume()
        // Runs after the base resume logic, in a coroutine on the presenter's scope.
        scope.launch {
            currentScreenCache.setScreen("ExploreAudiosPlusFragment")
        }
    }

}
