/*
 * Gson uses the annotated strings with their capitals kept: "Smart_list" and "Standard".
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class ListType {
    @SerializedName("Smart_list") SMART_LIST,
    @SerializedName("Standard") STANDARD
}
