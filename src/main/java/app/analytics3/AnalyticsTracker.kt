/*
 * Writes a Logger line for every event or user property, including null ones, and then passes the
 * non-null ones to a subclass's sendEvent or sendUserProperty. Because trackEvent and
 * setUserProperty filter out null first, subclasses never receive null.
 */
package app.analytics3

import com.galtetro.app.util.analytics.AnalyticEvent
import logging.Logger

abstract class AnalyticsTracker {

    private fun logEvent(event: AnalyticEvent?) {
        val loggedText = event?.let {
            "Event was logged name -> ${it.name} bundle -> ${it.params}"
        } ?: "Event wasn't logged the event is NULL"

        Logger.log(loggedText)
    }

    private fun logUserProperty(userProperty: UserProperty?) {
        val loggedText = userProperty?.let {
            "UserProperty was logged key -> ${it.key} value -> ${it.value}"
        } ?: "UserProperty wasn't logged the property is NULL"

        Logger.log(loggedText)
    }

    fun trackEvent(event: AnalyticEvent?) {
        logEvent(event)
        // The log line is written before sending, so it appears even if the subclass send throws.
        event?.let { sendEvent(it) }
    }

    fun setUserProperty(userProperty: UserProperty?) {
        logUserProperty(userProperty)
        userProperty?.let { sendUserProperty(it) }
    }

    protected abstract fun sendEvent(event: AnalyticEvent)

    protected abstract fun sendUserProperty(userProperty: UserProperty)
}
