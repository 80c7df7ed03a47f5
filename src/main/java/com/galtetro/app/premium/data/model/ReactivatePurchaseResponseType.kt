/*
 * Gson maps the lowercase status strings in reactivation responses onto these three constants.
 */
package com.galtetro.app.premium.data.model

import com.google.gson.annotations.SerializedName

enum class ReactivatePurchaseResponseType {
    @SerializedName("recovered")
    RECOVERED,
    @SerializedName("other_user")
    OTHER_USER,
    @SerializedName("this_user")
    THIS_USER
}
