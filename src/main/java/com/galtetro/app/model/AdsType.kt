/*
 * Ad categories; Gson maps names such as commonAds onto these constants.
 */
package com.galtetro.app.model

import com.google.gson.annotations.SerializedName

enum class AdsType {

    @SerializedName("autopromoAds") AUTOPROMO,
    @SerializedName("commonAds") COMMON,
    @SerializedName("revenueShareAds") REVENUE_SHARE
}
