/*
 * The three outcomes that a pending event's initialStatus can hold.
 */
package com.galtetro.app.model

enum class PendingAmplitudeDownloadEventStatus {
    SUCCESSFUL, CANCELLED, FAILED
}
