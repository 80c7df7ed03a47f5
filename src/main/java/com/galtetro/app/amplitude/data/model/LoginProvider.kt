package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * Each key is the constant name in lowercase.
 */
enum class LoginProvider {
    @JsonKey("facebook") FACEBOOK,
    @JsonKey("google") GOOGLE,
    @JsonKey("email") EMAIL,
}
