package com.galtetro.app.dynamiccontent.data.model

import ha.b_2

enum class DynamicSectionFormat {
    @b_2(value = "grid")
    GRID,

    @b_2(value = "carousel")
    CAROUSEL,

    @b_2(value = "list")
    LIST,

    @b_2(value = "carousel_pills")
    PILL_CAROUSEL,

    @b_2(value = "gallery")
    GALLERY,

    @b_2(value = "continue_listening")
    CONTINUE_LISTENING,

    @b_2(value = "surprise_me")
    SURPRISE_ME,

    @b_2(value = "stories")
    STORIES,

    @b_2(value = "alerts_list")
    ALERTS_LIST,

    @b_2(value = "list_carousel")
    LIST_CAROUSEL,

    /**
     * NONE is the only constant that lists alternates, so several names share it.
     */
    @b_2(value = "grid_pill", alternate = ["carousel_tag", "button", ""])
    NONE,

    /**
     * The constants from HEADER onward have no annotation value.
     */
    HEADER,
    AUDIO_ITEM,
    PODCAST_ITEM,
    PLAYLIST_ITEM,
    ALERT_ITEM
}
