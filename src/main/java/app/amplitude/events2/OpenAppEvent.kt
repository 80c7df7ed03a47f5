/*
 * Holds an "open_app" analytics event: first-open flags, the first-open destination and its id,
 * several content ids kept as strings, and a media type and id, all nullable and each bound by
 * @SerializedName to its JSON key. Fields start null from the constructor and are filled through
 * the setters, which only overwrite. origin and destinationScreen are declared in the class body,
 * so Gson serializes them, but equals, hashCode and toString ignore them. The transient tracked
 * flag and eventName are kept out of the JSON.
 */
package app.amplitude.events2

import com.galtetro.app.amplitude.data.model.MediaType
import com.google.gson.annotations.SerializedName

class OpenAppEvent(

    @SerializedName("first_open")
    private var firstOpen: Boolean? = null,

    @SerializedName("first_open_connection_problems")
    private var firstOpenConnectionProblems: Boolean? = null,

    @SerializedName("first_open_onboarding")
    private var firstOpenOnboarding: Boolean? = null,

    @SerializedName("first_open_destination")
    private var firstOpenDestination: String? = null,

    @SerializedName("first_open_destination_id")
    private var firstOpenDestinationId: String? = null,

    @SerializedName("audio_id")
    private var audioId: String? = null,

    @SerializedName("podcast_id")
    private var podcastId: String? = null,

    @SerializedName("radio_id")
    private var radioId: String? = null,

    @SerializedName("list_id")
    private var listId: String? = null,

    @SerializedName("subcategory_id")
    private var subcategoryId: String? = null,

    @SerializedName("media_type")
    private var mediaType: MediaType? = null,

    @SerializedName("media_id")
    private var mediaId: String? = null
) : AnalyticsEvent() {

    /**
     * Mutable flag outside the serialized payload and outside equality.
     */
    @Transient
    var tracked = false

    @Transient
    override var eventName: String? = "open_app"

    /**
     * Compares only the twelve constructor properties; events differing only in origin,
     * destinationScreen or tracked count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenAppEvent) return false
        if (firstOpen != other.firstOpen) return false
        if (firstOpenConnectionProblems != other.firstOpenConnectionProblems) return false
        if (firstOpenOnboarding != other.firstOpenOnboarding) return false
        if (firstOpenDestination != other.firstOpenDestination) return false
        if (firstOpenDestinationId != other.firstOpenDestinationId) return false
        if (audioId != other.audioId) return false
        if (podcastId != other.podcastId) return false
        if (radioId != other.radioId) return false
        if (listId != other.listId) return false
        if (subcategoryId != other.subcategoryId) return false
        if (mediaType != other.mediaType) return false
        if (mediaId != other.mediaId) return false

        return true
    }

    /**
     * Same twelve fields in equals order, so equal events hash alike; null fields hash to 0.
     * Example: if only firstOpen is true, result starts at 1231, the JVM hash of true, and is
     * multiplied by 31 eleven times, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = firstOpen.hashCode()
        result = 31 * result + firstOpenConnectionProblems.hashCode()
        result = 31 * result + firstOpenOnboarding.hashCode()
        result = 31 * result + firstOpenDestination.hashCode()
        result = 31 * result + firstOpenDestinationId.hashCode()
        result = 31 * result + audioId.hashCode()
        result = 31 * result + podcastId.hashCode()
        result = 31 * result + radioId.hashCode()
        result = 31 * result + listId.hashCode()
        result = 31 * result + subcategoryId.hashCode()
        result = 31 * result + mediaType.hashCode()
        result = 31 * result + mediaId.hashCode()
        return result
    }

    /**
     * origin and destinationScreen do not appear here, so logged output omits them even though
     * they are serialized.
     */
    override fun toString(): String =
        "OpenAppEvent(firstOpen=" + firstOpen +
            ", firstOpenConnectionProblems=" + firstOpenConnectionProblems +
            ", firstOpenOnboarding=" + firstOpenOnboarding +
            ", firstOpenDestination=" + firstOpenDestination +
            ", firstOpenDestinationId=" + firstOpenDestinationId +
            ", audioId=" + audioId +
            ", podcastId=" + podcastId +
            ", radioId=" + radioId +
            ", listId=" + listId +
            ", subcategoryId=" + subcategoryId +
            ", mediaType=" + mediaType +
            ", mediaId=" + mediaId +
            ")"

    fun getFirstOpenDestination(): String? = firstOpenDestination

    fun setFirstOpen(firstOpen: Boolean?) {
        this.firstOpen = firstOpen
    }

    fun setFirstOpenConnectionProblems(firstOpenConnectionProblems: Boolean?) {
        this.firstOpenConnectionProblems = firstOpenConnectionProblems
    }

    fun setFirstOpenOnboarding(firstOpenOnboarding: Boolean?) {
        this.firstOpenOnboarding = firstOpenOnboarding
    }

    fun setFirstOpenDestination(firstOpenDestination: String?) {
        this.firstOpenDestination = firstOpenDestination
    }

    fun setFirstOpenDestinationId(firstOpenDestinationId: String?) {
        this.firstOpenDestinationId = firstOpenDestinationId
    }

    fun setAudioId(audioId: String?) {
        this.audioId = audioId
    }

    fun setPodcastId(podcastId: String?) {
        this.podcastId = podcastId
    }

    fun setRadioId(radioId: String?) {
        this.radioId = radioId
    }

    fun setListId(listId: String?) {
        this.listId = listId
    }

    fun setSubcategoryId(subcategoryId: String?) {
        this.subcategoryId = subcategoryId
    }

    /**
     * mediaType is nullable here, so passing null leaves it out of the JSON under Gson's default
     * settings, which skip null fields.
     */
    fun setMediaType(mediaType: MediaType?) {
        this.mediaType = mediaType
    }

    fun setMediaId(mediaId: String?) {
        this.mediaId = mediaId
    }

    // Where the open came from ("splash", a deep link...) and the screen it led to, as the
    // open-app senders (app.di.cache) set them.
    @SerializedName("origin")
    private var origin: String? = null

    /**
     * Has a setter but no getter; like origin it sits outside equals, hashCode and toString.
     */
    @SerializedName("destination_screen")
    private var destinationScreen: String? = null

    fun getAudioId(): String? = audioId

    fun getOrigin(): String? = origin

    fun setOrigin(origin: String?) {
        this.origin = origin
    }

    fun setDestinationScreen(destinationScreen: String?) {
        this.destinationScreen = destinationScreen
    }
}
