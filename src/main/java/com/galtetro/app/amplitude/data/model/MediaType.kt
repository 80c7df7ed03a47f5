package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * Each key is the constant name in lowercase. CAMPAIGN is here but not in GalleryItemType.
 */
enum class MediaType {
    @JsonKey("audio") AUDIO,
    @JsonKey("radio") RADIO,
    @JsonKey("podcast") PODCAST,
    @JsonKey("list") LIST,
    @JsonKey("campaign") CAMPAIGN
}
