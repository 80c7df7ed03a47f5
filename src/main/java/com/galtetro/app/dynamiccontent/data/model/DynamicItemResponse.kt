/*
 * Holds one feed item as a set of nullable content slots, one per kind of content, plus a `type`
 * tag naming which kind it is. The no-argument primary constructor leaves every slot null, so a
 * deserializer can create an instance and fill in fields afterwards. The secondary constructor is
 * for building items in code.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.galtetro.app.dynamiccontent.data.model.alertmodels.AlertResponse
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.community.PostStory

/**
 * Base object representing the most basic information about an item here.
 */
class DynamicItemResponse() {

    var podcast: Podcast? = null
    var playlist: AudioPlaylist? = null
    var audio: Audio? = null
    var radio: Radio? = null
    var post: PostStory? = null
    var customItem: CustomItemDto? = null
    var gallery: FeaturedGallery? = null
    var storyGroup: StoryGroupResponse? = null
    var alert: AlertResponse? = null
    var type: DynamicItemType? = null

    /**
     * `type` is the only required argument and every slot defaults to null, so a caller passes
     * just the slot that matches the type, for example `DynamicItemResponse(audio = a, type =
     * DynamicItemType.AUDIO)`.
     */
    constructor(
        podcast: Podcast? = null,
        playlist: AudioPlaylist? = null,
        audio: Audio? = null,
        radio: Radio? = null,
        post: PostStory? = null,
        customItem: CustomItemDto? = null,
        gallery: FeaturedGallery? = null,
        storyGroup: StoryGroupResponse? = null,
        alert: AlertResponse? = null,
        type: DynamicItemType
    ) : this() {
        this.podcast = podcast
        this.playlist = playlist
        this.radio = radio
        this.audio = audio
        this.post = post
        this.customItem = customItem
        this.gallery = gallery
        this.storyGroup = storyGroup
        this.alert = alert
        this.type = type
    }
}
