package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * MANUAL_STORIES maps to the singular "manual_story". MANUAL_AUDIO maps to "manual_audio_info",
 * the same key as in DownloadSource.
 */
enum class PlaySource {
    @JsonKey("manual_player") MANUAL_PLAYER,
    @JsonKey("manual_miniplayer") MANUAL_MINI_PLAYER,
    @JsonKey("manual_widget") MANUAL_WIDGET,
    @JsonKey("manual_podcast") MANUAL_PODCAST,
    @JsonKey("manual_zenbevik") MANUAL_ZENBEVIK,
    @JsonKey("manual_audio_info") MANUAL_AUDIO,
    @JsonKey("manual_story") MANUAL_STORIES,
    @JsonKey("manual_home") MANUAL_HOME,
    @JsonKey("manual_list_playall") MANUAL_LIST_ALL,
    @JsonKey("manual_list_playone") MANUAL_LIST_ONE,
    @JsonKey("manual_other") MANUAL_OTHER
}
