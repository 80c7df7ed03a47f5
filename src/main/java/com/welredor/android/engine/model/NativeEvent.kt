/*
 * A named event with nested properties, a numeric time and optional session and view ids, marked
 * for a Moshi-generated JSON adapter. Path lookups go through getValue, which resolves top-level
 * fields by their JSON names and hands longer properties paths to getProperty.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import scope.NamedItem

@JsonClass(generateAdapter = true)
data class NativeEvent(
    override val name: String,
    val properties: Map<String, Any?>,
    val time: Long,
    @Json(name = "session_id") val sessionId: String?,
    @Json(name = "view_id") val viewId: String?
) : NamedItem<Any?>
{
    override fun getProperty(path: List<String>): Any? {
        // Walks nested maps under properties; null once a step is missing or not a map.
        var n = properties as Any?
        for (key in path) {
            n = (n as? Map<*,*>)?.get(key)
            n ?: return null
        }
        return n
    }

    override fun getValue(path: List<String>): Any? = when {
        path.size == 1 -> when(path.first()) {
            "name"       -> name
            "time"       -> time
            "properties" -> properties
            "session_id" -> sessionId
            "view_id"    -> viewId
            else         -> null
        }
        // For example ["properties","a","b"] reads properties[a][b]; any other multi-step path
        // yields null.
        path.size > 1 && path.first() == "properties" -> getProperty(path.drop(1))
        else -> null
    }
}
