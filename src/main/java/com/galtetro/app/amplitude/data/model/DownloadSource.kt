package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * Constants shared with PlaySource have the same keys; for example, MANUAL_AUDIO is
 * "manual_audio_info".
 */
enum class DownloadSource {
    @JsonKey("manual_player") MANUAL_PLAYER,
    @JsonKey("manual_podcast") MANUAL_PODCAST,
    @JsonKey("manual_audio_info") MANUAL_AUDIO,
    @JsonKey("manual_home") MANUAL_HOME,
    @JsonKey("manual_list") MANUAL_LIST,
    @JsonKey("manual_other") MANUAL_OTHER
}
