/*
 * Key-value pair passed to AnalyticsTracker.setUserProperty, compared by value.
 */
package app.analytics3

data class UserProperty(val key: String, val value: String) {

    companion object
}
