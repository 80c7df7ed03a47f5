package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * Each key is the constant name in lowercase, the same as in MediaType.
 */
enum class GalleryItemType {
    @JsonKey("audio") AUDIO,
    @JsonKey("radio") RADIO,
    @JsonKey("podcast") PODCAST,
    @JsonKey("list") LIST,
    @JsonKey("webview") WEBVIEW,
    @JsonKey("deeplink") DEEPLINK
}
