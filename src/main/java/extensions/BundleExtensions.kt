package extensions

import android.os.Bundle

/**
 * The bundle's entries as text (a push payload's data), keys without a value left out.
 */
fun Bundle.toStringMap(): Map<String, String> {
    val map = LinkedHashMap<String, String>()
    for (key in keySet()) {
        @Suppress("DEPRECATION")
        val value = get(key) ?: continue
        map[key] = value.toString()
    }
    return map
}
