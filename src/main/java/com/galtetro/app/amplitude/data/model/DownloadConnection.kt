/*
 * Gson maps each connection state to its annotated string, such as "3g".
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class DownloadConnection {
    @SerializedName("wifi") WIFI,
    @SerializedName("3g") THREE_G,
    @SerializedName("no_connection") NO_CONNECTION
}
