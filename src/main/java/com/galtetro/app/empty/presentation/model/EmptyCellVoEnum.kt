/*
 * Fixed presets for an empty-state cell: each constant sets a description string resource and,
 * optionally, an action label, icon, emoji code point or a progress indicator.
 */
package com.galtetro.app.empty.presentation.model

import com.galtetro.app.R

/**
 * actionCallback is a var on an enum constant, so each constant holds one shared callback, and
 * assigning it replaces the callback for every user of that constant.
 */
enum class EmptyCellVoEnum(
    val descriptionId: Int,
    val actionText: Int? = null,
    val iconId: Int? = null,
    val emojiCode: Int? = null,
    val showProgress: Boolean = false,
    var actionCallback: (() -> Unit)? = null
) {
    EMPTY_CELL_ZENBEVIK_LIST(
        descriptionId = R.string.audio_detail_screen_no_podmarks_text,
        actionText = R.string.audio_detail_screen_more_info_button,
        iconId = R.drawable.ic_my_podmarks_accent
    ),
    EMPTY_CELL_ZENBEVIK_LOADING(
        descriptionId = R.string.audio_detail_screen_loading_text,
        showProgress = true
    ),
    EMPTY_CELL_ZENBEVIK_NO_CONNECTION(
        descriptionId = R.string.audio_detail_screen_loading_error_text,
        emojiCode = 0x26A0
    )
}
