package com.galtetro.app.model

/**
 * A null persisted type falls back to START_DOWNLOAD in GaltetroEvent.
 */
enum class GaltetroEventType {
    START_LISTEN,
    PAUSE_LISTEN,
    RESUME_LISTEN,
    END_LISTEN,
    START_DOWNLOAD,
    END_DOWNLOAD,
    PARTIAL_LISTEN
}
