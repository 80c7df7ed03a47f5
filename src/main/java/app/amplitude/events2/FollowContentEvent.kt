/*
 * Holds the payload of a "follow_content" analytics event: nullable ids and titles for podcast,
 * radio, list, category and subcategory, plus podcast flags, media data and a search id. Each
 * field is bound by @SerializedName to the snake_case key Gson writes. Callers build it through
 * the constructor and then fill fields with the setters, which just overwrite the stored value.
 * Gson skips the @Transient followClickScreen and eventName, yet followClickScreen still takes
 * part in equals, hashCode and toString.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.MediaType
import com.google.gson.annotations.SerializedName

/**
 * User follows a content
 *
 * @param podcastId [Long]
 * @param podcastTitle [String]
 * @param radioId [Long]
 * @param radioTitle [String]
 * @param listId [Long]
 * @param listTitle [String]
 * @param categoryId [String]
 * @param categoryTitle [String]
 * @param subcategoryId [String]
 * @param subcategoryTitle [String]
 * @param podcastIsOriginals [Boolean]
 * @param podcastIsFans [Boolean]
 * @param mediaType [MediaType]
 * @param mediaId [Long]
 * @param searchId [Long]
 * @param followClickScreen [String] not serialized
 */
class FollowContentEvent(
    @SerializedName("podcast_id")
    private var podcastId: Long? = null,
    @SerializedName("podcast_title")
    private var podcastTitle: String? = null,
    @SerializedName("radio_id")
    private var radioId: Long? = null,
    @SerializedName("radio_title")
    private var radioTitle: String? = null,
    @SerializedName("list_id")
    private var listId: Long? = null,
    @SerializedName("list_title")
    private var listTitle: String? = null,
    @SerializedName("category_id")
    private var categoryId: String? = null,
    @SerializedName("category_title")
    private var categoryTitle: String? = null,
    @SerializedName("subcategory_id")
    private var subcategoryId: String? = null,
    @SerializedName("subcategory_title")
    private var subcategoryTitle: String? = null,
    @SerializedName("podcast_is_originals")
    private var podcastIsOriginals: Boolean? = null,
    @SerializedName("podcast_is_fans")
    private var podcastIsFans: Boolean? = null,
    @SerializedName("media_type")
    private var mediaType: MediaType = MediaType.PODCAST,
    @SerializedName("media_id")
    private var mediaId: Long? = null,
    @SerializedName("search_id")
    private var searchId: Long? = null,
    @Transient
    private var followClickScreen: String? = null
) : AnalyticsEvent() {

    @Transient
    override var eventName: String? = "follow_content"

    /**
     * Field-by-field equality over all sixteen constructor properties, including the
     * non-serialized followClickScreen, so two events with identical JSON but different click
     * screens are unequal; null equals null through ==.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowContentEvent) return false
        if (podcastId != other.podcastId) return false
        if (podcastTitle != other.podcastTitle) return false
        if (radioId != other.radioId) return false
        if (radioTitle != other.radioTitle) return false
        if (listId != other.listId) return false
        if (listTitle != other.listTitle) return false
        if (categoryId != other.categoryId) return false
        if (categoryTitle != other.categoryTitle) return false
        if (subcategoryId != other.subcategoryId) return false
        if (subcategoryTitle != other.subcategoryTitle) return false
        if (podcastIsOriginals != other.podcastIsOriginals) return false
        if (podcastIsFans != other.podcastIsFans) return false
        if (mediaType != other.mediaType) return false
        if (mediaId != other.mediaId) return false
        if (searchId != other.searchId) return false
        if (followClickScreen != other.followClickScreen) return false

        return true
    }

    /**
     * 31-multiplier hash over the same fields in the same order as equals, so equal events hash
     * alike. Kotlin's hashCode on a null reference yields 0. Example: with every field null except
     * the default mediaType, the first twelve steps leave 0, result becomes h(mediaType), and
     * three more steps give h * 29791, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = podcastId.hashCode()
        result = 31 * result + podcastTitle.hashCode()
        result = 31 * result + radioId.hashCode()
        result = 31 * result + radioTitle.hashCode()
        result = 31 * result + listId.hashCode()
        result = 31 * result + listTitle.hashCode()
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + categoryTitle.hashCode()
        result = 31 * result + subcategoryId.hashCode()
        result = 31 * result + subcategoryTitle.hashCode()
        result = 31 * result + podcastIsOriginals.hashCode()
        result = 31 * result + podcastIsFans.hashCode()
        result = 31 * result + mediaType.hashCode()
        result = 31 * result + mediaId.hashCode()
        result = 31 * result + searchId.hashCode()
        // Any field dropped from equals must also be dropped here, or equal events could hash
        // differently.
        result = 31 * result + followClickScreen.hashCode()
        return result
    }

    /**
     * Prints the transient followClickScreen too, so logs show a value that never reaches the
     * JSON.
     */
    override fun toString(): String =
        "FollowContentEvent(podcastId=" + podcastId +
            ", podcastTitle=" + podcastTitle +
            ", radioId=" + radioId +
            ", radioTitle=" + radioTitle +
            ", listId=" + listId +
            ", listTitle=" + listTitle +
            ", categoryId=" + categoryId +
            ", categoryTitle=" + categoryTitle +
            ", subcategoryId=" + subcategoryId +
            ", subcategoryTitle=" + subcategoryTitle +
            ", podcastIsOriginals=" + podcastIsOriginals +
            ", podcastIsFans=" + podcastIsFans +
            ", mediaType=" + mediaType +
            ", mediaId=" + mediaId +
            ", searchId=" + searchId +
            ", followClickScreen=" + followClickScreen +
            ")"

    /**
     * No setter exists for categoryId, categoryTitle or podcastIsOriginals; those are set only
     * through the constructor.
     */
    fun setPodcastId(podcastId: Long?) {
        this.podcastId = podcastId
    }

    fun setPodcastTitle(podcastTitle: String?) {
        this.podcastTitle = podcastTitle
    }

    fun setRadioId(radioId: Long?) {
        this.radioId = radioId
    }

    fun setRadioTitle(radioTitle: String?) {
        this.radioTitle = radioTitle
    }

    fun setListId(listId: Long?) {
        this.listId = listId
    }

    fun setListTitle(listTitle: String?) {
        this.listTitle = listTitle
    }

    fun setSubcategoryId(subcategoryId: String?) {
        this.subcategoryId = subcategoryId
    }

    fun setSubcategoryTitle(subcategoryTitle: String?) {
        this.subcategoryTitle = subcategoryTitle
    }

    fun setPodcastIsFans(podcastIsFans: Boolean?) {
        this.podcastIsFans = podcastIsFans
    }

    /**
     * mediaType is non-nullable and defaults to PODCAST, unlike every other field here.
     */
    fun setMediaType(mediaType: MediaType) {
        this.mediaType = mediaType
    }

    fun setMediaId(mediaId: Long?) {
        this.mediaId = mediaId
    }

    fun setSearchId(searchId: Long?) {
        this.searchId = searchId
    }

    /**
     * followClickScreen is the only field with a getter, so it can be read back although Gson
     * omits it.
     */
    fun getFollowClickScreen(): String? = followClickScreen

    fun setFollowClickScreen(followClickScreen: String?) {
        this.followClickScreen = followClickScreen
    }

    companion object
}
