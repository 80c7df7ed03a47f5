/*
 * Carries the start_search analytics event; Gson serializes the three annotated fields, while
 * @Transient keeps eventName and details out of the JSON.
 */
package app.amplitude.events2

import com.google.gson.annotations.SerializedName

data class StartSearchEvent(
    @SerializedName("search_id") var searchId: Long? = null,
    @SerializedName("number_of_searches") var numberOfSearches: Int? = null,
    @SerializedName("search_attempt") var searchAttempt: Int = 0
) : AnalyticsEvent() {

    @Transient
    override val eventName = "start_search"
    @Transient
    var details: String = ""
}
