/*
 * Gson-mapped reply holding an id, a Stat, an error code and a session, where each field left out
 * falls back to zero or null.
 */
package com.galtetro.app.data.login.model

import com.galtetro.app.model.Stat
import com.google.gson.annotations.SerializedName

data class RegisterResponse(
        @SerializedName(value = "id") var id: Long = 0,
        @SerializedName(value = "stat") var stat: Stat? = null,
        @SerializedName(value = "errorcode") var errorcode: String? = null,
        @SerializedName(value = "session") var session: Long? = null)
