/*
 * Sends events and user properties to Firebase Analytics and gets the FirebaseAnalytics instance
 * from the context on each call. AnalyticsTracker has already logged the input and filtered out
 * null before these methods run.
 */
package app.analytics3

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.galtetro.app.util.analytics.AnalyticEvent

class FirebaseAnalyticsTracker(private val context: Context) : AnalyticsTracker() {

    override fun sendEvent(event: AnalyticEvent) {
        FirebaseAnalytics.getInstance(context).logEvent(event.name, event.params)
    }

    override fun sendUserProperty(userProperty: UserProperty) {
        FirebaseAnalytics.getInstance(context).setUserProperty(userProperty.key, userProperty.value)
    }
}
