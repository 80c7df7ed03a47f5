package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * Each key is the constant name in lowercase, so UNKNOWN is "unknown".
 */
enum class LoginType {
    @JsonKey("register") REGISTER,
    @JsonKey("login") LOGIN,
    @JsonKey("unknown") UNKNOWN
}
