package com.galtetro.app.premium.data.model

import serialization.JsonKey

/**
 * JsonKey fixes the wire strings, so constants can be renamed safely.
 */
enum class ReactivatePurchaseResponseType {
    @JsonKey("recovered")
    RECOVERED,
    @JsonKey("other_user")
    OTHER_USER,
    @JsonKey("this_user")
    THIS_USER
}
