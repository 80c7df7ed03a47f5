/*
 * Models a "download_ok" analytics event whose properties sit in private nullable fields, and Gson
 * writes each one under the JSON key given by its @SerializedName. Values come in through the
 * all-defaults secondary constructor, or later through the set methods, which cover only some of
 * the fields. eventName and downloadClickScreen are transient, so Gson's default exclusion leaves
 * them out of the JSON body. equals, hashCode and toString work over all the payload fields plus
 * downloadClickScreen, but not over eventName.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.DownloadConnection
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.amplitude.data.model.ListType
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor leaves every field null and gives a no-argument way to build the
 * event. A bare DownloadEvent() call resolves to it rather than to the all-defaults constructor,
 * because Kotlin prefers the overload that needs no default values.
 */
class DownloadEvent() : AnalyticsEvent() {
    @Transient
    override val eventName: String = "download_ok"
    /**
     * The SerializedName strings are the JSON keys actually sent: renaming a Kotlin property
     * leaves the output unchanged, but editing a string renames the key. With Gson's default
     * settings a null field is left out entirely, so an unset value produces no key rather than a
     * null one.
     */
    @SerializedName("list_id")
    private var listId: Long? = null
    @SerializedName("list_title")
    private var listTitle: String? = null
    @SerializedName("list_type")
    private var listType: ListType? = null
    @SerializedName("audio_id")
    private var audioId: Long? = null
    @SerializedName("audio_title")
    private var audioTitle: String? = null
    @SerializedName("podcast_id")
    private var podcastId: Long? = null
    @SerializedName("podcast_title")
    private var podcastTitle: String? = null
    @SerializedName("category_id")
    private var categoryId: String? = null
    @SerializedName("category_title")
    private var categoryTitle: String? = null
    @SerializedName("subcategory_id")
    private var subcategoryId: String? = null
    @SerializedName("subcategory_title")
    private var subcategoryTitle: String? = null
    @SerializedName("media_id")
    private var mediaId: Long? = null
    @SerializedName("search_id")
    private var searchId: Long? = null
    @SerializedName("audio_recency")
    private var audioRecency: Long? = null
    @SerializedName("audio_full_length")
    private var audioFullLength: Long? = null
    @SerializedName("audio_on_download_user_cancelled")
    private var audioOnDownloadUserCancelled: Long? = null
    @SerializedName("download_source_from")
    private var downloadSourceFrom: DownloadSource? = null
    @SerializedName("download_attribution")
    private var downloadAttribution: String? = null
    @SerializedName("audio_is_preview")
    private var audioIsPreview: Boolean? = null
    @SerializedName("podcast_is_originals")
    private var podcastIsOriginals: Boolean? = null
    @SerializedName("audio_is_fans")
    private var audioIsFans: Boolean? = null
    @SerializedName("podcast_is_fans")
    private var podcastIsFans: Boolean? = null
    @SerializedName("audio_is_hosted")
    private var audioIsHosted: Boolean? = null
    @SerializedName("audio_is_audiobook")
    private var audioIsAudiobook: Boolean? = null
    @SerializedName("download_connection")
    private var downloadConnection: DownloadConnection? = null
    /**
     * This field is also transient and never serialized, yet equals, hashCode and toString include
     * it. It is a public var, so it can be changed directly, unlike the private fields above.
     */
    @Transient
    var downloadClickScreen: String? = null

    /**
     * Delegating to this() runs the property initializers first, so every field starts null and
     * the body then overwrites it with the matching argument; any argument left at its default
     * stays null. All 26 parameters are nullable and many share a type, so named arguments guard
     * against a positional mix-up, which would compile without error.
     */
    constructor(listId: Long? = null, listTitle: String? = null, listType: ListType? = null, audioId: Long? = null, audioTitle: String? = null, podcastId: Long? = null, podcastTitle: String? = null, categoryId: String? = null, categoryTitle: String? = null, subcategoryId: String? = null, subcategoryTitle: String? = null, mediaId: Long? = null, searchId: Long? = null, audioRecency: Long? = null, audioFullLength: Long? = null, audioOnDownloadUserCancelled: Long? = null, downloadSourceFrom: DownloadSource? = null, downloadAttribution: String? = null, audioIsPreview: Boolean? = null, podcastIsOriginals: Boolean? = null, audioIsFans: Boolean? = null, podcastIsFans: Boolean? = null, audioIsHosted: Boolean? = null, audioIsAudiobook: Boolean? = null, downloadConnection: DownloadConnection? = null, downloadClickScreen: String? = null) : this() {
        this.listId = listId
        this.listTitle = listTitle
        this.listType = listType
        this.audioId = audioId
        this.audioTitle = audioTitle
        this.podcastId = podcastId
        this.podcastTitle = podcastTitle
        this.categoryId = categoryId
        this.categoryTitle = categoryTitle
        this.subcategoryId = subcategoryId
        this.subcategoryTitle = subcategoryTitle
        this.mediaId = mediaId
        this.searchId = searchId
        this.audioRecency = audioRecency
        this.audioFullLength = audioFullLength
        this.audioOnDownloadUserCancelled = audioOnDownloadUserCancelled
        this.downloadSourceFrom = downloadSourceFrom
        this.downloadAttribution = downloadAttribution
        this.audioIsPreview = audioIsPreview
        this.podcastIsOriginals = podcastIsOriginals
        this.audioIsFans = audioIsFans
        this.podcastIsFans = podcastIsFans
        this.audioIsHosted = audioIsHosted
        this.audioIsAudiobook = audioIsAudiobook
        this.downloadConnection = downloadConnection
        this.downloadClickScreen = downloadClickScreen
    }

    /**
     * The fields are private, so Kotlin generates no accessors for them and these set methods do
     * not clash with generated ones. listId, listTitle, listType, categoryId, categoryTitle,
     * audioRecency, audioOnDownloadUserCancelled, downloadAttribution, podcastIsOriginals,
     * podcastIsFans and downloadConnection have no setter and can be given only through the
     * constructor. Passing null to any setter clears its field.
     */
    fun setAudioId(audioId: Long?) {
        this.audioId = audioId
    }

    fun setAudioTitle(audioTitle: String?) {
        this.audioTitle = audioTitle
    }

    fun setPodcastId(podcastId: Long?) {
        this.podcastId = podcastId
    }

    fun setPodcastTitle(podcastTitle: String?) {
        this.podcastTitle = podcastTitle
    }

    fun setSubcategoryId(subcategoryId: String?) {
        this.subcategoryId = subcategoryId
    }

    fun setSubcategoryTitle(subcategoryTitle: String?) {
        this.subcategoryTitle = subcategoryTitle
    }

    fun setMediaId(mediaId: Long?) {
        this.mediaId = mediaId
    }

    fun setSearchId(searchId: Long?) {
        this.searchId = searchId
    }

    fun setAudioIsPreview(audioIsPreview: Boolean?) {
        this.audioIsPreview = audioIsPreview
    }

    fun setAudioIsAudiobook(audioIsAudiobook: Boolean?) {
        this.audioIsAudiobook = audioIsAudiobook
    }

    fun setAudioIsHosted(audioIsHosted: Boolean?) {
        this.audioIsHosted = audioIsHosted
    }

    fun setAudioIsFans(audioIsFans: Boolean?) {
        this.audioIsFans = audioIsFans
    }

    fun setAudioFullLength(audioFullLength: Long?) {
        this.audioFullLength = audioFullLength
    }

    /**
     * After this setter the download source is serialized under download_source_from; a null here
     * drops that key under Gson defaults.
     */
    fun setDownloadSourceFrom(downloadSourceFrom: DownloadSource?) {
        this.downloadSourceFrom = downloadSourceFrom
    }

    companion object {
    }

    /**
     * The identity check returns early. Any other object must be a DownloadEvent, and then each
     * field is compared in declaration order. On nullable values == treats two nulls as equal and
     * otherwise calls equals, so a null field matches only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadEvent) return false
        if (this.listId != other.listId) return false
        if (this.listTitle != other.listTitle) return false
        if (this.listType != other.listType) return false
        if (this.audioId != other.audioId) return false
        if (this.audioTitle != other.audioTitle) return false
        if (this.podcastId != other.podcastId) return false
        if (this.podcastTitle != other.podcastTitle) return false
        if (this.categoryId != other.categoryId) return false
        if (this.categoryTitle != other.categoryTitle) return false
        if (this.subcategoryId != other.subcategoryId) return false
        if (this.subcategoryTitle != other.subcategoryTitle) return false
        if (this.mediaId != other.mediaId) return false
        if (this.searchId != other.searchId) return false
        if (this.audioRecency != other.audioRecency) return false
        if (this.audioFullLength != other.audioFullLength) return false
        if (this.audioOnDownloadUserCancelled != other.audioOnDownloadUserCancelled) return false
        if (this.downloadSourceFrom != other.downloadSourceFrom) return false
        if (this.downloadAttribution != other.downloadAttribution) return false
        if (this.audioIsPreview != other.audioIsPreview) return false
        if (this.podcastIsOriginals != other.podcastIsOriginals) return false
        if (this.audioIsFans != other.audioIsFans) return false
        if (this.podcastIsFans != other.podcastIsFans) return false
        if (this.audioIsHosted != other.audioIsHosted) return false
        if (this.audioIsAudiobook != other.audioIsAudiobook) return false
        if (this.downloadConnection != other.downloadConnection) return false
        // Because downloadClickScreen is compared, two events that produce identical JSON still
        // differ when only this screen value differs.
        if (this.downloadClickScreen != other.downloadClickScreen) return false
        return true
    }

    /**
     * Folds the same fields in the same order as equals, so equal events always hash alike. A null
     * contributes 0, and Int arithmetic wraps silently on overflow. For example, with only
     * downloadClickScreen set, every earlier step multiplies 0 by 31 and the result is just that
     * string's hash, because it is folded last.
     */
    override fun hashCode(): Int {
        var result = 0
        result = result * 31 + (listId?.hashCode() ?: 0)
        result = result * 31 + (listTitle?.hashCode() ?: 0)
        result = result * 31 + (listType?.hashCode() ?: 0)
        result = result * 31 + (audioId?.hashCode() ?: 0)
        result = result * 31 + (audioTitle?.hashCode() ?: 0)
        result = result * 31 + (podcastId?.hashCode() ?: 0)
        result = result * 31 + (podcastTitle?.hashCode() ?: 0)
        result = result * 31 + (categoryId?.hashCode() ?: 0)
        result = result * 31 + (categoryTitle?.hashCode() ?: 0)
        result = result * 31 + (subcategoryId?.hashCode() ?: 0)
        result = result * 31 + (subcategoryTitle?.hashCode() ?: 0)
        result = result * 31 + (mediaId?.hashCode() ?: 0)
        result = result * 31 + (searchId?.hashCode() ?: 0)
        result = result * 31 + (audioRecency?.hashCode() ?: 0)
        result = result * 31 + (audioFullLength?.hashCode() ?: 0)
        result = result * 31 + (audioOnDownloadUserCancelled?.hashCode() ?: 0)
        result = result * 31 + (downloadSourceFrom?.hashCode() ?: 0)
        result = result * 31 + (downloadAttribution?.hashCode() ?: 0)
        result = result * 31 + (audioIsPreview?.hashCode() ?: 0)
        result = result * 31 + (podcastIsOriginals?.hashCode() ?: 0)
        result = result * 31 + (audioIsFans?.hashCode() ?: 0)
        result = result * 31 + (podcastIsFans?.hashCode() ?: 0)
        result = result * 31 + (audioIsHosted?.hashCode() ?: 0)
        result = result * 31 + (audioIsAudiobook?.hashCode() ?: 0)
        result = result * 31 + (downloadConnection?.hashCode() ?: 0)
        result = result * 31 + (downloadClickScreen?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, including downloadClickScreen. The label for audioIsAudiobook is spelled
     * audioIsAudioBook, so log searches must use that spelling.
     */
    override fun toString(): String {
        return "DownloadEvent(listId=$listId, listTitle=$listTitle, listType=$listType, audioId=$audioId, audioTitle=$audioTitle, podcastId=$podcastId, podcastTitle=$podcastTitle, categoryId=$categoryId, categoryTitle=$categoryTitle, subcategoryId=$subcategoryId, subcategoryTitle=$subcategoryTitle, mediaId=$mediaId, searchId=$searchId, audioRecency=$audioRecency, audioFullLength=$audioFullLength, audioOnDownloadUserCancelled=$audioOnDownloadUserCancelled, downloadSourceFrom=$downloadSourceFrom, downloadAttribution=$downloadAttribution, audioIsPreview=$audioIsPreview, podcastIsOriginals=$podcastIsOriginals, audioIsFans=$audioIsFans, podcastIsFans=$podcastIsFans, audioIsHosted=$audioIsHosted, audioIsAudioBook=$audioIsAudiobook, downloadConnection=$downloadConnection, downloadClickScreen=$downloadClickScreen)"
    }


}
