package playback

import app.analytics3.AnalyticsTracker
import app.analytics3.UserProperty
import com.galtetro.core.user.UserPreferences

/**
 * Reports the user's last Didomi consent choice (UserPreferences.didomiUserSelection) as the
 * "didomiSelection" user property each time the app comes back to the main screen.
 */
class DidomiTracker(
    private val analytics: AnalyticsTracker,
    private val userPreferences: UserPreferences
) {

    fun trackFromAppResume() {
        analytics.setUserProperty(UserProperty("didomiSelection", userPreferences.didomiUserSelection))
    }
}
