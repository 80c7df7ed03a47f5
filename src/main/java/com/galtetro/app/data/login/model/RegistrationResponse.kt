package com.galtetro.app.data.login.model

import com.galtetro.app.model.Stat
import app.user.LoginResult2
import ha.b_2

/**
 * login and stat have no defaults and cannot be null; only errorcode may be omitted.
 */
data class RegistrationResponse(@b_2(
        "login") val login: LoginResult2,
                                @b_2(
                                        "stat") val stat: Stat,
                                @b_2("errorcode") var errorcode: String? = null
)
