package com.galtetro.app.model

import serialization.JsonKey

/**
 * Each constant maps to the JSON key named in its annotation.
 */
enum class AdsType {

    @JsonKey("autopromoAds") AUTOPROMO,
    @JsonKey("commonAds") COMMON,
    @JsonKey("revenueShareAds") REVENUE_SHARE
}
