/*
 * Navigation kinds as read by Gson, where each constant's serialized names list the JSON strings
 * that map to it.
 */
package com.galtetro.core.navigation.data.model

import com.google.gson.annotations.SerializedName

enum class NavigationType {
    @SerializedName("DEEPLINK", alternate = ["deeplink"])
    DEEPLINK,
    @SerializedName("WEBVIEW", alternate = ["webview"])
    WEBVIEW,
    /**
     * "endpoint_list", "endpoint_grid" and an empty string all read as NONE.
     */
    @SerializedName("endpoint_list", alternate = ["endpoint_grid", ""])
    NONE
}
