package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * The keys keep their exact mixed case, "Smart_list" and "Standard", and are not lowercase.
 */
enum class ListType {
    @JsonKey("Smart_list") SMART_LIST,
    @JsonKey("Standard") STANDARD
}
