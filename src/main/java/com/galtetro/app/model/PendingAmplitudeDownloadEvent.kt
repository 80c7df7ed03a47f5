/*
 * Holds one audio download event: the audio id, the elapsed time, and where it started, both
 * initially and now; status, sentAt and current fields can change.
 */
package com.galtetro.app.model

data class PendingAmplitudeDownloadEvent(
    val audioId: Long,
    val elapsedTime: Long,
    val initialStartedFrom: String,
    val initialSearchId: Long? = null,
    var initialStatus: PendingAmplitudeDownloadEventStatus? = null,
    var sentAt: Long = 0,
    var currentStartedFrom: String,
    var currentSearchId: Long? = null,
)
