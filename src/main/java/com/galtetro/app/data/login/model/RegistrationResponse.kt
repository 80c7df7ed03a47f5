/*
 * Pairs the LoginResult2 read from the login key with the Stat read from the stat key, and only
 * errorcode can be reassigned or omitted.
 */
package com.galtetro.app.data.login.model

import com.galtetro.app.model.Stat
import app.user.LoginResult2
import com.google.gson.annotations.SerializedName

data class RegistrationResponse(@SerializedName(
        "login") val login: LoginResult2,
                                @SerializedName(
                                        "stat") val stat: Stat,
                                @SerializedName("errorcode") var errorcode: String? = null
)
