/*
 * Whether a sign-in registered or logged in, serialized through the annotated Gson names.
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class LoginType {
    @SerializedName("register") REGISTER,
    @SerializedName("login") LOGIN,
    @SerializedName("unknown") UNKNOWN
}
