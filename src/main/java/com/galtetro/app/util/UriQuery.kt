package com.galtetro.app.util

import android.net.Uri
import java.net.URI

/**
 * Always appends, so an existing key ends up duplicated. Throws URISyntaxException on malformed
 * input.
 */
fun String.appendQueryParam(paramKey: String, paramValue: String): String {
    val uri = URI(this)
    val query = uri.query ?: ""
    val newQuery = if (query.isEmpty()) {
        "$paramKey=$paramValue"
    } else {
        "$query&$paramKey=$paramValue"
    }
    val newUri = URI(uri.scheme, uri.authority, uri.path, newQuery, uri.fragment)
    return newUri.toString()
}

fun String.getQueryParam(paramName: String): String? {
    return Uri.parse(this).getQueryParameter(paramName)
}

fun String.removeQueryParam(paramKey: String): String {
    val uri = URI(this)
    val query = uri.query
    if (query.isNullOrEmpty()) return this
    // Matches only "key=" pairs; a bare key without "=" is kept.
    val newQuery = query
        .split("&")
        .filterNot { it.startsWith("$paramKey=") }
        .joinToString("&")
    val newUri = URI(uri.scheme, uri.authority, uri.path, newQuery, uri.fragment)
    return newUri.toString()
}
