package com.galtetro.app.dynamiccontent.data.model

import com.galtetro.app.model.TrackingEvent
import ha.b_2

data class StoryGroupResponse(
    @b_2("id")
    var groupId: String? = null,
    
    @b_2("image")
    var image: String? = null,
    
    @b_2("title")
    var title: String? = null,

    var isStoryAd: Boolean? = null,

    @b_2("stories")
    var storyList: List<DynamicItemResponse>? = null,

    @b_2("featuredContent")
    var trackingEvent: TrackingEvent? = null
){
    /**
     * A null storyList prints as size=0, so a missing list and an empty one log the same.
     */
    override fun toString(): String {
        return "${this.groupId} ${this.title} isAd=${this.isStoryAd} size=${this.storyList?.size ?: 0}"
    }
}
