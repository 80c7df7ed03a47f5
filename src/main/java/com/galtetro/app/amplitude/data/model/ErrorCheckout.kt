package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * DISCONNECTED and TIMEOUT keys carry a "service_" prefix. USER_CANCELED and UNKNOWN keys do not.
 */
enum class ErrorCheckout {
    @JsonKey("service_disconnected") DISCONNECTED,
    @JsonKey("service_timeout") TIMEOUT,
    @JsonKey("user_canceled") USER_CANCELED,
    @JsonKey("unknown") UNKNOWN

}
