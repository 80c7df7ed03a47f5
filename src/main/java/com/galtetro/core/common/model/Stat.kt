package com.galtetro.core.common.model

import com.google.gson.annotations.SerializedName

/** The "stat" field of every API answer. */
enum class Stat {
    @SerializedName("ok") OK,
    @SerializedName("error") ERROR,
    @SerializedName("connection_error") CONNECTION_ERROR
}
