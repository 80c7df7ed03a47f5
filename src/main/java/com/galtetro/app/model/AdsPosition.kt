/*
 * Ad slot positions, each carrying a lowercase key string.
 */
package com.galtetro.app.model

enum class AdsPosition(val key: String) {

    PREROLL("preroll"),
    MIDROLL("midroll"),
    POSTROLL("postroll")
}
