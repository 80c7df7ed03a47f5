/*
 * Lists the manual places a download can start from. Gson reads and writes each constant as its
 * annotated string, so MANUAL_AUDIO appears as "manual_audio_info".
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class DownloadSource {
    @SerializedName("manual_player") MANUAL_PLAYER,
    @SerializedName("manual_podcast") MANUAL_PODCAST,
    @SerializedName("manual_audio_info") MANUAL_AUDIO,
    @SerializedName("manual_home") MANUAL_HOME,
    @SerializedName("manual_list") MANUAL_LIST,
    @SerializedName("manual_other") MANUAL_OTHER
}
