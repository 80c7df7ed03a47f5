/*
 * Stand-in for the Welredor analytics SDK's ClientInfo (not served by any registry; own code): the
 * page context sent with each event.
 */
package com.welredor.android.event.api.model

data class ClientInfo(
    val url: String?,
    val host: String?,
    val referrer: String?,
    val title: String?,
    val platform: String?,
    val userAgent: String?
)
