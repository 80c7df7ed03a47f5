package com.galtetro.app.api.vast

import android.net.Uri
import com.galtetro.core.user.UserPreferences
import java.net.URLDecoder

/**
 * Appends three ;-separated params to the path, e.g. "/ad;sz=1" becomes
 * "/ad;sz=1;dc_rdid=…;dc_msid=com.galtetro.app;dc_lat=…".
 */
fun vastBannerUtilAddGoogleParams(userPreferences: UserPreferences, url: String): String {
    val uri = Uri.parse(url)
    val pathSegments = uri.path?.split(";")?.toMutableList() ?: mutableListOf()
    pathSegments.add(String.format("dc_rdid=%s", userPreferences.gaid))
    pathSegments.add(
            String.format(
                    "dc_msid=%s",
                    "com.galtetro.app"
            )
    )
    pathSegments.add(String.format("dc_lat=%s", "" + userPreferences.adLimitTracking))
    // The builder percent-encodes the path, so decoding turns the ; and = back into literals.
    return URLDecoder.decode(
            uri.buildUpon().path(pathSegments.joinToString(";")).toString()
    )
}
