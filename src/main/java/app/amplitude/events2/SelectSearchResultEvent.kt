/*
 * Holds one search-result analytics event as thirteen nullable, mutable properties: two MediaType
 * values, several Long ids, a title, the query keyword, a SearchType, the search id and a
 * position. Gson writes each one under its @field:SerializedName key. It extends AnalyticsEvent
 * with a transient eventName. Its equals, hashCode and toString are written out over the same
 * thirteen properties in one shared order.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.amplitude.data.model.SearchType
import com.google.gson.annotations.SerializedName

/**
 * selectedMediaType and mediaType are separate fields of the same type, compared and hashed
 * independently. search_id, search_type, search_query_keyword and selected_result_position reuse
 * the keys that SearchContentEvent writes.
 */
class SelectSearchResultEvent(
    @field:SerializedName("selected_media_type") var selectedMediaType: MediaType? = null,
    @field:SerializedName("media_type") var mediaType: MediaType? = null,
    @field:SerializedName("media_id") var mediaId: Long? = null,
    @field:SerializedName("media_title") var mediaTitle: String? = null,
    @field:SerializedName("podcast_id") var podcastId: Long? = null,
    @field:SerializedName("radio_id") var radioId: Long? = null,
    @field:SerializedName("list_id") var listId: Long? = null,
    @field:SerializedName("campaign_id") var campaignId: Long? = null,
    @field:SerializedName("audio_id") var audioId: Long? = null,
    @field:SerializedName("search_query_keyword") var searchQueryKeyword: String? = null,
    @field:SerializedName("search_type") var searchType: SearchType? = null,
    @field:SerializedName("search_id") var searchId: Long? = null,
    @field:SerializedName("selected_result_position") var selectedResultPosition: Int? = null
) : AnalyticsEvent() {
    /**
     * Transient, so Gson's default settings leave it out of the body; the field is also not part
     * of equals, hashCode or toString.
     */
    @Transient
    override val eventName: String = "select_search_result"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check fails for null as well; once it passes, Kotlin smart-casts other, so the
        // lines below read its properties directly.
        if (other == null || other !is SelectSearchResultEvent) return false

        if (selectedMediaType != other.selectedMediaType) return false
        if (mediaType != other.mediaType) return false
        if (mediaId != other.mediaId) return false
        if (mediaTitle != other.mediaTitle) return false
        if (podcastId != other.podcastId) return false
        if (radioId != other.radioId) return false
        if (listId != other.listId) return false
        if (campaignId != other.campaignId) return false
        if (audioId != other.audioId) return false
        if (searchQueryKeyword != other.searchQueryKeyword) return false
        if (searchType != other.searchType) return false
        if (searchId != other.searchId) return false
        if (selectedResultPosition != other.selectedResultPosition) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same property order as equals, so equal events hash alike. For instance, an
        // event with only selectedResultPosition = 4 hashes to 4, because each earlier step adds 0
        // to 31 * 0.
        var result = selectedMediaType?.hashCode() ?: 0
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + (mediaId?.hashCode() ?: 0)
        result = 31 * result + (mediaTitle?.hashCode() ?: 0)
        result = 31 * result + (podcastId?.hashCode() ?: 0)
        result = 31 * result + (radioId?.hashCode() ?: 0)
        result = 31 * result + (listId?.hashCode() ?: 0)
        result = 31 * result + (campaignId?.hashCode() ?: 0)
        result = 31 * result + (audioId?.hashCode() ?: 0)
        result = 31 * result + (searchQueryKeyword?.hashCode() ?: 0)
        result = 31 * result + (searchType?.hashCode() ?: 0)
        result = 31 * result + (searchId?.hashCode() ?: 0)
        result = 31 * result + (selectedResultPosition?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the properties in constructor order, omitting eventName; nulls appear as the text
     * null.
     */
    override fun toString(): String {
        return "SelectSearchResultEvent(selectedMediaType=$selectedMediaType, mediaType=$mediaType, mediaId=$mediaId, mediaTitle=$mediaTitle, podcastId=$podcastId, radioId=$radioId, listId=$listId, campaignId=$campaignId, audioId=$audioId, searchQueryKeyword=$searchQueryKeyword, searchType=$searchType, searchId=$searchId, selectedResultPosition=$selectedResultPosition)"
    }

    companion object

}
