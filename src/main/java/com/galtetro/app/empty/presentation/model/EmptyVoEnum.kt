/*
 * Describes each full-screen empty state by resource ids: a title, a description, and optionally a
 * title emoji code, a light and a dark image, and the label of an action button. A screen picks a
 * constant, may set its description and action callback, and the view reads the rest; any optional
 * field a constant leaves out is null.
 */
package com.galtetro.app.empty.presentation.model

import com.galtetro.app.R

/**
 * Full-screen empty states shown by EmptyView. descriptionId and the action callback are vars on
 * enum constants, so a value set by one screen is seen by every later user of that constant.
 */
enum class EmptyVoEnum(
    val titleId: Int,
    var descriptionId: Int,
    val titleEmojiCode: Int? = null,
    val imageLight: Int? = null,
    val imageDark: Int? = null,
    val actionText: Int? = null
) {
    /**
     * The no-connection states give their title an emoji code and have no image or action label.
     */
    EMPTY_NO_CONNECTION(
        titleId = R.string.empty_no_connection_title,
        descriptionId = R.string.empty_no_connection_description,
        titleEmojiCode = 0x26A0
    ),
    EMPTY_NO_CONTENT(
        titleId = R.string.empty_no_content_title,
        descriptionId = R.string.empty_no_content_description,
        imageLight = R.drawable.img_empty_audio,
        imageDark = R.drawable.img_empty_audio
    ),
    EMPTY_NO_CONNECTION_ZENBEVIK(
        titleId = R.string.empty_no_connection_title,
        descriptionId = R.string.zenbevik_list_screen_no_connection_main_text,
        titleEmojiCode = 0x26A0
    ),
    /**
     * The two list states share their title, images and action label, and differ only in
     * description.
     */
    EMPTY_ZENBEVIK_LIST(
        titleId = R.string.empty_zenbevik_list_title,
        descriptionId = R.string.empty_zenbevik_list_description,
        imageLight = R.drawable.ic_my_podmarks_accent,
        imageDark = R.drawable.ic_my_podmarks_accent,
        actionText = R.string.empty_zenbevik_more_info
    ),
    EMPTY_AUDIO_ZENBEVIK_LIST(
        titleId = R.string.empty_zenbevik_list_title,
        descriptionId = R.string.audio_detail_screen_no_podmarks_text,
        imageLight = R.drawable.ic_my_podmarks_accent,
        imageDark = R.drawable.ic_my_podmarks_accent,
        actionText = R.string.empty_zenbevik_more_info
    ),
    /**
     * Only a title and a description, so every optional field here is null.
     */
    EMPTY_ZENBEVIK_SEARCH(
        titleId = R.string.empty_zenbevik_search_title,
        descriptionId = R.string.empty_zenbevik_search_description
    );

    /**
     * Null until a screen sets one; since it belongs to the enum constant, it keeps the last
     * lambda set, and whatever that lambda captures, for as long as the constant exists.
     */
    private var callback: (() -> Unit)? = null

    val actionCallback: (() -> Unit)?
        get() = callback

    /**
     * Replaces any earlier callback; nothing shown clears it back to null.
     */
    fun setActionCallback(actionCallback: () -> Unit) {
        callback = actionCallback
    }
}
