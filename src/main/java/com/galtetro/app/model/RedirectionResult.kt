/*
 * Result that holds a URL, an optional content type and a RedirectionStatus.
 */
package com.galtetro.app.model

class RedirectionResult(
        val url: String,
        val contentType: String?,
        val status: RedirectionStatus
)
