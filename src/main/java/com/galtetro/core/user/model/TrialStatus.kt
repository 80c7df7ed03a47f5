package com.galtetro.core.user.model

import com.google.gson.annotations.SerializedName

enum class TrialStatus {
    @SerializedName("VALID")
    VALID,
    @SerializedName("CONVERTED")
    CONVERTED,
    @SerializedName("CANCELED")
    CANCELED,
    @SerializedName("UNPAID")
    UNPAID,
    /**
     * NONE is the only constant without a SerializedName value.
     */
    NONE
}
