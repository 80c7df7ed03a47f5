/*
 * Pairs each radio category's string id with a display title written directly in Spanish rather
 * than taken from resources, and maps an id back to its title.
 */
package com.galtetro.app.model

/**
 * Static list of radio categories.
 */
enum class StaticRadioCategoriesEnum(val id: String, val title: String) {
    LOCAL("41", "Radios Locales"),
    NATIONAL("42", "Radios Nacionales"),

    POP_ROCK("43", "Pop-Rock"),
    HARD_METAL("44", "Hard y Metal"),
    HIP_HOP("45", "Rap, Hip-Hop y Urbana"),
    SOUL("46", "Soul, Funk y RnB"),
    ALTERNATIVE("47", "Alternativa"),
    CLASSIC("48", "Clásica y BSO"),
    JAZZ("49", "Jazz y Blues"),
    RADIO_FORMULA("410", "Radio-Fórmula"),
    VARIOUS("411", "Varios géneros"),
    DANCE("412", "Dance y Electrónica"),
    MUSIC_OF_THE_WORLD("413", "Músicas del Mundo"),
    NEW_AGE("414", "New Age y Ambient"),
    THEMATIC("415", "Radios Temáticas"),
    LATIN("416", "Música Nacional y Latina"),
    COMMUNITY("417", "Radios Comunitarias");

    companion object {
        /**
         * Matches the whole string, so "410" finds only RADIO_FORMULA. Returns null when no id
         * matches.
         */
        fun getRadioCategoryTitle(categoryId: String): String? {
            return values().firstOrNull { it.id == categoryId }?.title
        }
    }
}
