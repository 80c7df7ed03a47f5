/*
 * Manual places a play can start from, serialized by Gson under the annotated strings. Several
 * strings differ from their constants: MANUAL_STORIES is written as "manual_story", and
 * MANUAL_LIST_ALL and MANUAL_LIST_ONE are written as "manual_list_playall" and
 * "manual_list_playone".
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class PlaySource {
    @SerializedName("manual_player") MANUAL_PLAYER,
    @SerializedName("manual_miniplayer") MANUAL_MINI_PLAYER,
    @SerializedName("manual_widget") MANUAL_WIDGET,
    @SerializedName("manual_podcast") MANUAL_PODCAST,
    @SerializedName("manual_zenbevik") MANUAL_ZENBEVIK,
    @SerializedName("manual_audio_info") MANUAL_AUDIO,
    @SerializedName("manual_story") MANUAL_STORIES,
    @SerializedName("manual_home") MANUAL_HOME,
    @SerializedName("manual_list_playall") MANUAL_LIST_ALL,
    @SerializedName("manual_list_playone") MANUAL_LIST_ONE,
    @SerializedName("manual_other") MANUAL_OTHER
}
