package com.galtetro.app.data.login.model

import com.galtetro.app.model.Stat
import ha.b_2

/**
 * Every field has a default, so id is 0 and the rest null unless set.
 */
data class RegisterResponse(
        @b_2(value = "id") var id: Long = 0,
        @b_2(value = "stat") var stat: Stat? = null,
        @b_2(value = "errorcode") var errorcode: String? = null,
        @b_2(value = "session") var session: Long? = null)
