/*
 * Describes a selection in a home gallery as thirteen nullable, mutable properties, each written
 * by Gson under the JSON key given in @field:SerializedName. It subclasses AnalyticsEvent and
 * supplies a fixed eventName that is excluded from serialization. Value equality is defined by
 * hand: equals and hashCode read the same thirteen properties in the same order, and toString
 * prints them.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.GalleryItemType
import com.google.gson.annotations.SerializedName

/**
 * A generic mediaId sits beside separate podcastId, radioId, listId and audioId fields; nothing in
 * this class requires any particular one to be set, and all of them default to null.
 */
class SelectContentHomeGalleryEvent(
    @field:SerializedName("position") var position: Int? = null,
    @field:SerializedName("media_type") var mediaType: GalleryItemType? = null,
    @field:SerializedName("media_id") var mediaId: Long? = null,
    @field:SerializedName("media_title") var mediaTitle: String? = null,
    @field:SerializedName("podcast_id") var podcastId: Long? = null,
    @field:SerializedName("radio_id") var radioId: Long? = null,
    @field:SerializedName("list_id") var listId: Long? = null,
    @field:SerializedName("audio_id") var audioId: Long? = null,
    @field:SerializedName("uri") var uri: String? = null,
    @field:SerializedName("section_name") var sectionName: String? = null,
    @field:SerializedName("search_id") var searchId: Long? = null,
    @field:SerializedName("selected_result_position") var selectedResultPosition: Int? = null,
    @field:SerializedName("tracking_source") var trackingSource: String? = null
) : AnalyticsEvent() {
    @Transient
    override val eventName: String = "select_content_home_gallery"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any other type, or null, returns false at once; the checks below stop at the first
        // property that differs.
        if (other == null || other !is SelectContentHomeGalleryEvent) return false

        if (position != other.position) return false
        if (mediaType != other.mediaType) return false
        if (mediaId != other.mediaId) return false
        if (mediaTitle != other.mediaTitle) return false
        if (podcastId != other.podcastId) return false
        if (radioId != other.radioId) return false
        if (listId != other.listId) return false
        if (audioId != other.audioId) return false
        if (uri != other.uri) return false
        if (sectionName != other.sectionName) return false
        if (searchId != other.searchId) return false
        if (selectedResultPosition != other.selectedResultPosition) return false
        if (trackingSource != other.trackingSource) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each later property in as 31 * result + hash, with null counting as 0. Setting
        // only trackingSource leaves the result equal to that string's hash, while setting only
        // position = 2 gives 2 multiplied by 31 twelve times, wrapping on Int overflow.
        var result = position?.hashCode() ?: 0
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + (mediaId?.hashCode() ?: 0)
        result = 31 * result + (mediaTitle?.hashCode() ?: 0)
        result = 31 * result + (podcastId?.hashCode() ?: 0)
        result = 31 * result + (radioId?.hashCode() ?: 0)
        result = 31 * result + (listId?.hashCode() ?: 0)
        result = 31 * result + (audioId?.hashCode() ?: 0)
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + (sectionName?.hashCode() ?: 0)
        result = 31 * result + (searchId?.hashCode() ?: 0)
        result = 31 * result + (selectedResultPosition?.hashCode() ?: 0)
        result = 31 * result + (trackingSource?.hashCode() ?: 0)
        return result
    }

    /**
     * eventName is not printed, and a null property appears as the text null.
     */
    override fun toString(): String {
        return "SelectContentHomeGalleryEvent(position=$position, mediaType=$mediaType, mediaId=$mediaId, mediaTitle=$mediaTitle, podcastId=$podcastId, radioId=$radioId, listId=$listId, audioId=$audioId, uri=$uri, sectionName=$sectionName, searchId=$searchId, selectedResultPosition=$selectedResultPosition, trackingSource=$trackingSource)"
    }

}
