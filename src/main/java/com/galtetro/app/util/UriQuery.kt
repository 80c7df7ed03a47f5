/*
 * Adds, reads and removes query parameters on URL strings, keeping any fragment at the end.
 */
package com.galtetro.app.util

import android.net.Uri
import java.net.URI

fun String.appendQueryParam(paramKey: String, paramValue: String): String {
    val uri = URI(this)
    val query = uri.rawQuery ?: ""
    // A URI built from only a query percent-encodes illegal characters, so key b and value "c d"
    // become b=c%20d, while '&' and '=' stay as given.
    val param = URI(null, null, null, "$paramKey=$paramValue", null).rawQuery
    val newQuery = if (query.isEmpty()) {
        param
    } else {
        "$query&$param"
    }
    return uri.withRawQuery(newQuery)
}

private fun URI.withRawQuery(rawQuery: String): String {
    val base = toString().substringBefore('#').substringBefore('?')
    val fragment = rawFragment?.let { "#$it" } ?: ""
    return "$base?$rawQuery$fragment"
}

fun String.getQueryParam(paramName: String): String? {
    return Uri.parse(this).getQueryParameter(paramName)
}

fun String.removeQueryParam(paramKey: String): String {
    val uri = URI(this)
    val query = uri.rawQuery
    // Only exact key= pairs are dropped; removing the sole parameter leaves an empty query, so the
    // result ends in '?' before any fragment.
    if (query.isNullOrEmpty()) return this
    val newQuery = query
        .split("&")
        .filterNot { it.startsWith("$paramKey=") }
        .joinToString("&")
    return uri.withRawQuery(newQuery)
}
