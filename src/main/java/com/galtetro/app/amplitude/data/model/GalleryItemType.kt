/*
 * Kinds of gallery item, each read and written by Gson as its lowercase annotated string, for
 * example "webview".
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class GalleryItemType {
    @SerializedName("audio") AUDIO,
    @SerializedName("radio") RADIO,
    @SerializedName("podcast") PODCAST,
    @SerializedName("list") LIST,
    @SerializedName("webview") WEBVIEW,
    @SerializedName("deeplink") DEEPLINK
}
