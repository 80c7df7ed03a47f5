/*
 * Describes a story_group_shown analytics event whose annotated properties become snake_case JSON
 * keys through Gson, while the @Transient eventName stays out of the payload.
 */
package app.amplitude.events2

import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.google.gson.annotations.SerializedName

/**
 * mediaType defaults to STORY and numGroupsShown to 0 when the caller does not pass them.
 */
data class StoryGroupShownEvent(@SerializedName("media_type")
                           var mediaType: DynamicItemType = DynamicItemType.STORY,
                           @SerializedName("media_id")
                           var mediaId: Long? = null,
                           @SerializedName("podcast_id")
                           var podcastId: Long? = null,
                           @SerializedName("podcast_title")
                           var podcastTitle: String? = null,
                           @SerializedName("num_groups_shown")
                           var numGroupsShown: Int = 0) : AnalyticsEvent() {

    @Transient
    override val eventName = "story_group_shown"

    /** Where the group was played from (the story player sets "story"). */
    @SerializedName("source")
    var source: String? = null
}
