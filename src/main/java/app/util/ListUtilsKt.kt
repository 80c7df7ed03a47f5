/*
 * Helpers for lists of maps, language codes and semicolon-terminated joins.
 */
@file:JvmName("ListUtilsKt")

package app.util

/**
 * Returns the value from the first map that contains the key, even if that value is null. Returns
 * null when no map has the key.
 */
internal fun <T> List<Map<String, T>>.firstValueForKey(key: String): T? {
    for (map in this) {
        if (map.containsKey(key)) {
            return map[key]
        }
    }
    return null
}

internal fun List<String>.filterOutLanguages(): List<String> {
    return this.filterNot {
        it == "es" || it == "en" || it == "de" || it == "pt" || it == "fr" || it == "ca"
    }
                    .toList()
}

/**
 * Each element is followed by a semicolon: [1, 2] gives "1;2;" and an empty list gives "".
 * parseLongList reads this format back.
 */
internal fun List<Long>.joinLongs(): String {
    var joined = ""
    if (this.isNotEmpty()) {
        for (value in this) {
            joined += value
            joined += ";"
        }
    }
    return joined
}

internal fun List<String>.joinStrings(): String {
    var joined = ""
    if (this.isNotEmpty()) {
        for (value in this) {
            joined += value
            joined += ";"
        }
    }
    return joined
}
