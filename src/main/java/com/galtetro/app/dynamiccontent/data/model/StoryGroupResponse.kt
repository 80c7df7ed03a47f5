/*
 * Gson maps server story-group JSON onto these fields, renaming keys such as "id" to groupId and
 * "featuredContent" to trackingEvent; isStoryAd has no @SerializedName, so Gson matches it by its
 * field name.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.galtetro.app.model.TrackingEvent
import com.google.gson.annotations.SerializedName

data class StoryGroupResponse(
    @SerializedName("id")
    var groupId: String? = null,
    
    @SerializedName("image")
    var image: String? = null,
    
    @SerializedName("title")
    var title: String? = null,

    var isStoryAd: Boolean? = null,

    @SerializedName("stories")
    var storyList: List<DynamicItemResponse>? = null,

    @SerializedName("featuredContent")
    var trackingEvent: TrackingEvent? = null
){
    override fun toString(): String {
        // A null storyList prints as size=0, so log lines stay uniform.
        return "${this.groupId} ${this.title} isAd=${this.isStoryAd} size=${this.storyList?.size ?: 0}"
    }
}
