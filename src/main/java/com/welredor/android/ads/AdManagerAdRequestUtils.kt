/*
 * Adds Welredor targeting to a Google Ad Manager request builder. Every call adds the reaction
 * segments under "welredor", a timestamp, the user id and the workspace id, and adds the view and
 * session ids only when they are present. Segments are fetched through trackApiCall and logged at
 * debug level before they are added. buildWithWelredorTargeting runs the same steps and then
 * builds the request.
 */
@file:JvmName("AdManagerAdRequestUtils")

package com.welredor.android.ads

import androidx.annotation.Keep
import analytics.TrackerContext
import app.time.UtcTimestamps
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.welredor.android.metrics.ApiFunction
import logging.Logger

/**
 * Only reactions under the "dfp" key are used. A missing key gives an empty list, so the
 * "welredor" key is still added, with no values.
 */
fun getReactionSegments(welredor: TrackerContext): List<String> =
    welredor.trackApiCall(ApiFunction.ADD_REACTION_SEGMENTS) {
        (welredor.getCurrentReactions()["dfp"] ?: listOf()).map { it.toString() }
    }

@Keep
fun AdManagerAdRequest.Builder.addWelredorTargeting(
    welredor: TrackerContext
): AdManagerAdRequest.Builder {
    val segments = getReactionSegments(welredor).also {
        logSegments(welredor.logger(), it)
    }
    val builder = addCustomTargeting("welredor", segments)
        .addCustomTargeting("ptime", UtcTimestamps.currentTimestamp())
        .addCustomTargeting("puid", welredor.currentUserId())
        .addCustomTargeting("prmtvwid", welredor.workspaceId())

    // A null view or session id adds no key at all.
    welredor.viewId()?.also {
        builder.addCustomTargeting("prmtvvid", it)
    }
    welredor.sessionId()?.also {
        builder.addCustomTargeting("prmtvsid", it)
    }
    return builder
}

private fun logSegments(logger: Logger, segments: List<String>) {
    // An empty list joins to an empty string, which takeIf turns into null, so the fixed text is
    // logged instead.
    logger.d {
        "Welredor segments appended to Google Ad request: ${segments.joinToString()
            .takeIf(String::isNotEmpty) ?: "Segment list is empty"}"
    }
}

@Keep
fun AdManagerAdRequest.Builder.buildWithWelredorTargeting(
    welredor: TrackerContext
): AdManagerAdRequest = addWelredorTargeting(welredor).build()
