/*
 * Media kinds as Gson writes them. Renaming a constant keeps its annotated wire string.
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class MediaType {
    @SerializedName("audio") AUDIO,
    @SerializedName("radio") RADIO,
    @SerializedName("podcast") PODCAST,
    @SerializedName("list") LIST,
    @SerializedName("campaign") CAMPAIGN
}
