/*
 * Records who started playback, either a user action or an automatic start by the app. Gson writes
 * each constant as its annotated string, for example AUTO_QUEUE as "app_autoqueue".
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class PlayAuthor {
    @SerializedName("user_manual") USER_MANUAL,
    @SerializedName("user_automatic") USER_AUTOMATIC,
    @SerializedName("app_autoqueue") AUTO_QUEUE,
    @SerializedName("app_auto_from_list") AUTO_FROM_LIST,
    @SerializedName("app_auto_from_push") AUTO_FROM_PUSH,
}
