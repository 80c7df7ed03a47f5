/*
 * Holds the attributes of one audio playback as a mutable analytics event whose properties Gson
 * writes under the snake_case keys given by SerializedName, while the fixed event name stays out
 * of that JSON. Every property is a var with a default, so callers can build an empty event and
 * fill it in afterwards. equals and hashCode walk the same twenty-five properties in declaration
 * order, and toString prints all of them. Two events therefore compare equal exactly when every
 * property matches.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.google.gson.annotations.SerializedName

/**
 * Equality, hashing and toString are written out by hand, so they replace the ones the data class
 * would generate. A new constructor property has to be added to all three, or it is silently left
 * out. playClickScreen carries no SerializedName name, yet it still takes part in equality and hashing.
 */
data class PlayAudioEvent(

    @SerializedName("audio_id")
    var audioId: Long? = null,
    @SerializedName("audio_is_audiobook")
    var audioIsAudiobook: Boolean? = null,
    @SerializedName("audio_title")
    var audioTitle: String? = null,
    @SerializedName("podcast_id")
    var podcastId: Long? = null,
    @SerializedName("podcast_title")
    var podcastTitle: String? = null,
    @SerializedName("subcategory_id")
    var subcategoryId: String? = null,
    @SerializedName("subcategory_title")
    var subcategoryTitle: String? = null,
    @SerializedName("audio_full_length")
    var audioFullLength: Long? = null,
    @SerializedName("audio_play_starting_second")
    var audioPlayStartingSecond: Long? = null,
    @SerializedName("audio_is_downloaded")
    var audioIsDownloaded: Boolean? = null,
    @SerializedName("audio_is_fans")
    var audioIsFans: Boolean? = null,
    @SerializedName("podcast_is_fans")
    var podcastIsFans: Boolean? = null,
    @SerializedName("audio_is_preview")
    var audioIsPreview: Boolean? = null,
    @SerializedName("audio_is_hosted")
    var audioIsHosted: Boolean? = null,
    @SerializedName("media_type")
    var mediaType: MediaType = MediaType.PODCAST,
    @SerializedName("media_id")
    var mediaId: Long? = null,
    @SerializedName("radio_id")
    var radioId: Long? = null,
    @SerializedName("radio_title")
    var radioTitle: String? = null,
    @SerializedName("ad_listened_preroll")
    var adListened: Boolean = false,
    @SerializedName("ad_listened_length")
    var adListenedLength: Long? = null,
    @SerializedName("play_from_user_initiated")
    var playAuthor: PlayAuthor? = null,
    @SerializedName("play_source_from")
    var playSource: PlaySource? = null,
    @SerializedName("search_id")
    var searchId: Long? = null,
    @SerializedName("ad_listened_advertiser")
    var adListenedAdvertiser: String? = null,
    var playClickScreen: String? = null
) : AnalyticsEvent() {
    // Kotlin's Transient marks the backing field transient, and Gson skips transient fields by
    // default, so the name is left out of the property JSON. It is also outside equals, hashCode
    // and toString, since every instance carries the same value.
    @Transient
    override val eventName: String = "play_audio"

    // Anything that is not a PlayAudioEvent, null included, is unequal. After that the check
    // returns false at the first property that differs. Two nulls count as a match, while null
    // against any value does not.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayAudioEvent) return false

        if (audioId != other.audioId) return false
        if (audioIsAudiobook != other.audioIsAudiobook) return false
        if (audioTitle != other.audioTitle) return false
        if (podcastId != other.podcastId) return false
        if (podcastTitle != other.podcastTitle) return false
        if (subcategoryId != other.subcategoryId) return false
        if (subcategoryTitle != other.subcategoryTitle) return false
        if (audioFullLength != other.audioFullLength) return false
        if (audioPlayStartingSecond != other.audioPlayStartingSecond) return false
        if (audioIsDownloaded != other.audioIsDownloaded) return false
        if (audioIsFans != other.audioIsFans) return false
        if (podcastIsFans != other.podcastIsFans) return false
        if (audioIsPreview != other.audioIsPreview) return false
        if (audioIsHosted != other.audioIsHosted) return false
        // mediaType is non-null and defaults to PODCAST, so two events built with no arguments
        // already match on it.
        if (mediaType != other.mediaType) return false
        if (mediaId != other.mediaId) return false
        if (radioId != other.radioId) return false
        if (radioTitle != other.radioTitle) return false
        // adListened is a plain Boolean defaulting to false, so unlike the nullable flags it
        // cannot tell an unset value apart from false.
        if (adListened != other.adListened) return false
        if (adListenedLength != other.adListenedLength) return false
        if (playAuthor != other.playAuthor) return false
        if (playSource != other.playSource) return false
        if (searchId != other.searchId) return false
        if (adListenedAdvertiser != other.adListenedAdvertiser) return false
        if (playClickScreen != other.playClickScreen) return false

        return true
    }

    // Each property is folded into result with the multiply-by-31 step, with null counting as 0
    // and Int overflow wrapping. It reads exactly the properties equals compares, so equal events
    // get equal hashes. Every property is a var, so changing one after the event has been put in a
    // HashSet, or used as a HashMap key, leaves it filed under its old hash.
    override fun hashCode(): Int {
        var result = audioId?.hashCode() ?: 0
        result = 31 * result + (audioIsAudiobook?.hashCode() ?: 0)
        result = 31 * result + (audioTitle?.hashCode() ?: 0)
        result = 31 * result + (podcastId?.hashCode() ?: 0)
        result = 31 * result + (podcastTitle?.hashCode() ?: 0)
        result = 31 * result + (subcategoryId?.hashCode() ?: 0)
        result = 31 * result + (subcategoryTitle?.hashCode() ?: 0)
        result = 31 * result + (audioFullLength?.hashCode() ?: 0)
        result = 31 * result + (audioPlayStartingSecond?.hashCode() ?: 0)
        result = 31 * result + (audioIsDownloaded?.hashCode() ?: 0)
        result = 31 * result + (audioIsFans?.hashCode() ?: 0)
        result = 31 * result + (podcastIsFans?.hashCode() ?: 0)
        result = 31 * result + (audioIsPreview?.hashCode() ?: 0)
        result = 31 * result + (audioIsHosted?.hashCode() ?: 0)
        // mediaType is never null, so it is hashed directly. Enum hashCode is identity-based, so
        // the same field values can hash differently between runs. With all other properties at
        // their defaults, this is the only non-zero term, and the result is mediaType.hashCode()
        // multiplied by 31 ten more times, once for each property after it.
        result = 31 * result + mediaType.hashCode()
        result = 31 * result + (mediaId?.hashCode() ?: 0)
        result = 31 * result + (radioId?.hashCode() ?: 0)
        result = 31 * result + (radioTitle?.hashCode() ?: 0)
        // adListened adds 1 or 0 instead of Boolean.hashCode. A true here therefore contributes 1,
        // while a true nullable flag such as audioIsDownloaded contributes 1231. This still agrees
        // with equals, because the term depends only on the value.
        result = 31 * result + (if (adListened) 1 else 0)
        result = 31 * result + (adListenedLength?.hashCode() ?: 0)
        result = 31 * result + (playAuthor?.hashCode() ?: 0)
        result = 31 * result + (playSource?.hashCode() ?: 0)
        result = 31 * result + (searchId?.hashCode() ?: 0)
        result = 31 * result + (adListenedAdvertiser?.hashCode() ?: 0)
        result = 31 * result + (playClickScreen?.hashCode() ?: 0)
        return result
    }

    // Every property is printed as label=value in declaration order, with unset values shown as
    // null.
    override fun toString(): String {
        return "PlayAudioEvent(audioId=$audioId, audioIsAudioBook=$audioIsAudiobook, audioTitle=$audioTitle, podcastId=$podcastId, podcastTitle=$podcastTitle, subcategoryId=$subcategoryId, subcategoryTitle=$subcategoryTitle, audioFullLength=$audioFullLength, audioPlayStartingSecond=$audioPlayStartingSecond, audioIsDownloaded=$audioIsDownloaded, audioIsFans=$audioIsFans, podcastIsFans=$podcastIsFans, audioIsPreview=$audioIsPreview, audioIsHosted=$audioIsHosted, mediaType=$mediaType, mediaId=$mediaId, radioId=$radioId, radioTitle=$radioTitle, adListened=$adListened, adListenedLength=$adListenedLength, playAuthor=$playAuthor, playSource=$playSource, searchId=$searchId, adListenedAdvertiser=$adListenedAdvertiser, playClickScreen=$playClickScreen)"
    }
}
