/*
 * Checkout failure reasons, which Gson serializes under annotated strings such as
 * "service_timeout" rather than under the constant names.
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class ErrorCheckout {
    @SerializedName("service_disconnected") DISCONNECTED,
    @SerializedName("service_timeout") TIMEOUT,
    @SerializedName("user_canceled") USER_CANCELED,
    @SerializedName("unknown") UNKNOWN

}
