package app.amplitude.events2

import serialization.JsonKey

data class StartSearchEvent(
    @JsonKey("search_id") var searchId: Long? = null,
    @JsonKey("number_of_searches") var numberOfSearches: Int? = null,
    @JsonKey("search_attempt") var searchAttempt: Int = 0
) : AnalyticsEvent() {

    @Transient
    override val eventName = "start_search"
    /**
     * Transient keeps this out of the serialized payload, like eventName.
     */
    @Transient
    var details: String = ""
}
