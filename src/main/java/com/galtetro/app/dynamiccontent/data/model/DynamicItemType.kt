package com.galtetro.app.dynamiccontent.data.model

import ha.b_2

/**
 * Possible types for a DynamicItemResponse.
 */
enum class DynamicItemType {
    @b_2(value = "AUDIO")
    AUDIO,

    /**
     * This is the only constant given an alternate as well as a value.
     */
    @b_2(value = "PROGRAM", alternate = ["PODCAST"])
    PODCAST,

    @b_2(value = "LIST")
    LIST,

    @b_2(value = "RADIO")
    RADIO,

    @b_2(value = "POST")
    POST,

    @b_2(value = "CUSTOM")
    CUSTOM,

    @b_2(value = "STORY")
    STORY,

    @b_2(value = "STORY_AD")
    STORY_AD,

    @b_2(value = "ALERT")
    ALERT,

    /**
     * GALLERY and NONE carry no annotation value.
     */
    GALLERY,

    NONE
}
