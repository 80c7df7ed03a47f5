/*
 * A carousel entry with a name, an identifier that Gson maps from the JSON key "id", a
 * CarouselItemType and three nullable lists of podcasts, radios and playlists.
 */
package com.galtetro.app.data.home.model

import com.google.gson.annotations.SerializedName
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio

data class HomeCarouselItem(
    var name: String,
    @SerializedName("id")
    var carouselId: String,
    var type: CarouselItemType,
    var podcastList: List<Podcast>?,
    var radioList: List<Radio>?,
    var playlistList: List<AudioPlaylist>?
) {}
