package com.galtetro.core.navigation.data.model

import serialization.JsonKey

enum class NavigationType {
    @JsonKey("DEEPLINK", alternate = ["deeplink"])
    DEEPLINK,
    @JsonKey("WEBVIEW", alternate = ["webview"])
    WEBVIEW,
    /**
     * "endpoint_list", "endpoint_grid" and an empty value all map to NONE.
     */
    @JsonKey("endpoint_list", alternate = ["endpoint_grid", ""])
    NONE
}
