package com.galtetro.app.api.vast

import android.net.Uri
import com.galtetro.core.user.UserPreferences

/**
 * Appends three ;-separated params to the path, e.g. "/ad;sz=1" becomes
 * "/ad;sz=1;dc_rdid=…;dc_msid=com.galtetro.app;dc_lat=…".
 */
fun vastBannerUtilAddGoogleParams(userPreferences: UserPreferences, url: String): String {
    val uri = Uri.parse(url)
    val pathSegments = uri.encodedPath?.split(";")?.toMutableList() ?: mutableListOf()
    pathSegments.add(String.format("dc_rdid=%s", userPreferences.gaid))
    pathSegments.add(
            String.format(
                    "dc_msid=%s",
                    "com.galtetro.app"
            )
    )
    pathSegments.add(String.format("dc_lat=%s", "" + userPreferences.adLimitTracking))
    // The path is set already encoded, so the ; and = stay literal and the query is untouched.
    return uri.buildUpon().encodedPath(pathSegments.joinToString(";")).toString()
}
