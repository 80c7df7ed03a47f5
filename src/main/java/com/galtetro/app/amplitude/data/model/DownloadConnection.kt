package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * The JsonKey strings differ from the constant names; for example, THREE_G is "3g".
 */
enum class DownloadConnection {
    @JsonKey("wifi") WIFI,
    @JsonKey("3g") THREE_G,
    @JsonKey("no_connection") NO_CONNECTION
}
