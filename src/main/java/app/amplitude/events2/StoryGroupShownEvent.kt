package app.amplitude.events2

import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import serialization.JsonKey

/**
 * Defaults describe a story with zero groups shown. Ids and title stay null until the caller sets
 * them.
 */
data class StoryGroupShownEvent(@JsonKey("media_type")
                           var mediaType: DynamicItemType = DynamicItemType.STORY,
                           @JsonKey("media_id")
                           var mediaId: Long? = null,
                           @JsonKey("podcast_id")
                           var podcastId: Long? = null,
                           @JsonKey("podcast_title")
                           var podcastTitle: String? = null,
                           @JsonKey("num_groups_shown")
                           var numGroupsShown: Int = 0) : AnalyticsEvent() {

    @Transient
    override val eventName = "story_group_shown"
}
