/*
 * Login providers, which Gson stores under the lowercase annotated names shown.
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class LoginProvider {
    @SerializedName("facebook") FACEBOOK,
    @SerializedName("google") GOOGLE,
    @SerializedName("email") EMAIL,
}
