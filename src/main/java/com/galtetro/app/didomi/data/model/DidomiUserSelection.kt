/*
 * Maps each consent screen action to its overall DidomiResult and an event name string. Both
 * agree-to-all variants map to AGREE.
 */
package com.galtetro.app.didomi.data.model

enum class DidomiUserSelection(val result: DidomiResult, val value: String) {
    AGREE_TO_ALL(DidomiResult.AGREE, "noticeClickAgree"),
    AGREE_TO_ALL_FROM_REJECT_SCREEN(DidomiResult.AGREE, "rejectScreenClickAgree"),
    DISAGREE(DidomiResult.DISAGREE, "noticeClickDisagree"),
    PREFERENCES_AGREE_TO_ALL(DidomiResult.AGREE, "preferencesClickAgreeToAll"),
    PREFERENCES_DISAGREE_TO_ALL(DidomiResult.DISAGREE, "preferencesClickDisagreeToAll"),
    PREFERENCES_CUSTOM_SAVE_CHOICES(DidomiResult.CUSTOM, "preferencesClickSaveChoices"),
    /**
     * Placeholder for no choice made. It has an empty event name.
     */
    NOT_SET(DidomiResult.NOT_SET, "")
}
