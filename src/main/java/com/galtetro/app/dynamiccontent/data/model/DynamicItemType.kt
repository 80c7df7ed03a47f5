/*
 * Lists the item kinds and the JSON strings Gson maps to each.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

/**
 * Possible types for a DynamicItemResponse.
 */
enum class DynamicItemType {
    @SerializedName(value = "AUDIO")
    AUDIO,

    /**
     * Gson reads both "PROGRAM" and "PODCAST" as `PODCAST`, but writes it back out as "PROGRAM".
     */
    @SerializedName(value = "PROGRAM", alternate = ["PODCAST"])
    PODCAST,

    @SerializedName(value = "LIST")
    LIST,

    @SerializedName(value = "RADIO")
    RADIO,

    @SerializedName(value = "POST")
    POST,

    @SerializedName(value = "CUSTOM")
    CUSTOM,

    @SerializedName(value = "STORY")
    STORY,

    @SerializedName(value = "STORY_AD")
    STORY_AD,

    @SerializedName(value = "ALERT")
    ALERT,

    /**
     * `GALLERY` and `NONE` have no annotation, so Gson matches them only by their constant names.
     */
    GALLERY,

    NONE
}
