package com.galtetro.core.common.model

import com.google.gson.annotations.SerializedName

/** Base of the API answers: the server's "stat" says whether the call worked. */
open class ApiResponse(
    @SerializedName("stat") var stat: Stat? = null
) {
    fun isSuccess(): Boolean = stat == Stat.OK
}
