/*
 * Sends analytics for the surprise-me screen: the timer choice as an event, and a "surprise_me"
 * screen event on each resume.
 */
package app.surprise2

import android.content.Context
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import playback.BasePlayer
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import kotlinx.coroutines.launch

class SurpriseMePresenter constructor(
    private val appAnalytics: AnalyticsTracker,
    private val screenCache: ScreenCache,
    private val context: Context
) : BasePlayer<Any>() {

    /**
     * Public Methods
     */

    //region Public Methods

    fun trackVolume(value: Float) {
        // The float is truncated by toInt, so 4.9 is reported as 4 and negative fractions round
        // toward zero.
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SurpriseMe.setTimer(value.toInt()))
    }
    //endregion

    /**
     * Override Methods
     */

    //region Override Methods
    override fun resume() {
        super.resume()
        // Uses the same "surprise_me" name as the audios presenter.
        scope.launch { screenCache.sendEvent("surprise_me") }
    }
    //endregion
}
