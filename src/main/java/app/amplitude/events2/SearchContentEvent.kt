/*
 * Describes one search analytics event as eleven nullable, mutable properties, each tied by
 * @field:SerializedName to a snake_case JSON key that Gson uses for the backing field. It extends
 * AnalyticsEvent with a fixed eventName kept out of the JSON. Hand-written equals, hashCode and
 * toString cover the same eleven properties, so two events with the same field values compare
 * equal.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.SearchType
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so an event can be built empty and filled in later; under
 * Gson's default settings, fields still null are left out of the serialized output.
 */
class SearchContentEvent(
    @field:SerializedName("search_query_keyword") var searchQueryKeyword: String? = null,
    @field:SerializedName("search_id") var searchId: Long? = null,
    @field:SerializedName("selected_result_position") var selectedResultPosition: Int? = null,
    @field:SerializedName("search_type") var searchType: SearchType? = null,
    @field:SerializedName("search_popular_searches_order") var popularSearchOrder: Int? = null,
    @field:SerializedName("search_last_searches_order") var lastSearchOrder: Int? = null,
    @field:SerializedName("search_total_results_number") var totalResults: Int? = null,
    @field:SerializedName("podcast_results_number") var podcastResults: Int? = null,
    @field:SerializedName("audio_results_number") var audioResults: Int? = null,
    @field:SerializedName("radio_results_number") var radioResults: Int? = null,
    @field:SerializedName("list_results_number") var listResults: Int? = null
) : AnalyticsEvent() {
    /**
     * Gson skips transient fields by default, so the name stays out of the body; equals, hashCode
     * and toString ignore it too, which loses nothing since every instance holds the same value.
     */
    @Transient
    override val eventName: String = "search_content"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this check admits only SearchContentEvent; the comparisons below
        // use ==, under which two nulls count as equal.
        if (other == null || other !is SearchContentEvent) return false

        if (searchQueryKeyword != other.searchQueryKeyword) return false
        if (searchId != other.searchId) return false
        if (selectedResultPosition != other.selectedResultPosition) return false
        if (searchType != other.searchType) return false
        if (popularSearchOrder != other.popularSearchOrder) return false
        if (lastSearchOrder != other.lastSearchOrder) return false
        if (totalResults != other.totalResults) return false
        if (podcastResults != other.podcastResults) return false
        if (audioResults != other.audioResults) return false
        if (radioResults != other.radioResults) return false
        if (listResults != other.listResults) return false

        return true
    }

    override fun hashCode(): Int {
        // Mirrors equals field for field, multiplying by 31 and adding 0 for null; with only
        // listResults = 3 set, each step yields 0 until the last, giving 3. Since the fields are
        // var, changing one while the event sits in a hashed set or map means it can no longer be
        // found there.
        var result = searchQueryKeyword?.hashCode() ?: 0
        result = 31 * result + (searchId?.hashCode() ?: 0)
        result = 31 * result + (selectedResultPosition?.hashCode() ?: 0)
        result = 31 * result + (searchType?.hashCode() ?: 0)
        result = 31 * result + (popularSearchOrder?.hashCode() ?: 0)
        result = 31 * result + (lastSearchOrder?.hashCode() ?: 0)
        result = 31 * result + (totalResults?.hashCode() ?: 0)
        result = 31 * result + (podcastResults?.hashCode() ?: 0)
        result = 31 * result + (audioResults?.hashCode() ?: 0)
        result = 31 * result + (radioResults?.hashCode() ?: 0)
        result = 31 * result + (listResults?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchContentEvent(searchQueryKeyword=$searchQueryKeyword, searchId=$searchId, selectedResultPosition=$selectedResultPosition, searchType=$searchType, popularSearchOrder=$popularSearchOrder, lastSearchOrder=$lastSearchOrder, totalResults=$totalResults, podcastResults=$podcastResults, audioResults=$audioResults, radioResults=$radioResults, listResults=$listResults)"
    }

}
