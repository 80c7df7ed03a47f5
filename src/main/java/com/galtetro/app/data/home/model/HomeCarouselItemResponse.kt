/*
 * Carousel as returned by HomeCarouselMapper: name, id read from JSON "id", media type, an
 * optional action and three item lists, of which the mapper fills at most the one matching type.
 */
package com.galtetro.app.data.home.model

import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.core.common.model.MediaItemType
import com.google.gson.annotations.SerializedName

data class HomeCarouselItemResponse(
    var name: String,
    @SerializedName("id") var carouselId: String,
    var type: MediaItemType,
    var podcastList: List<Podcast>?,
    var radioList: List<Radio>?,
    var playlistList: List<AudioPlaylist>?,
    var action: CarouselNavigationDto?
)
