/*
 * Maps the layout strings a section receives from JSON onto enum constants through Gson's
 * `@SerializedName`.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

enum class DynamicSectionFormat {
    @SerializedName(value = "grid")
    GRID,

    @SerializedName(value = "carousel")
    CAROUSEL,

    @SerializedName(value = "list")
    LIST,

    @SerializedName(value = "carousel_pills")
    PILL_CAROUSEL,

    @SerializedName(value = "gallery")
    GALLERY,

    @SerializedName(value = "continue_listening")
    CONTINUE_LISTENING,

    @SerializedName(value = "surprise_me")
    SURPRISE_ME,

    @SerializedName(value = "stories")
    STORIES,

    @SerializedName(value = "alerts_list")
    ALERTS_LIST,

    @SerializedName(value = "list_carousel")
    LIST_CAROUSEL,

    /**
     * Gson turns "grid_pill", "carousel_tag", "button" and one more listed value into `NONE`, and
     * writes `NONE` out as "grid_pill".
     */
    @SerializedName(value = "grid_pill", alternate = ["carousel_tag", "button", ""])
    NONE,

    /**
     * The constants from here on have no annotation, so Gson matches them only by their exact
     * constant names.
     */
    HEADER,
    AUDIO_ITEM,
    PODCAST_ITEM,
    PLAYLIST_ITEM,
    ALERT_ITEM
}
