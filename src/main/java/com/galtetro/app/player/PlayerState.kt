package com.galtetro.app.player

/**
 * Player states.
 *
 */
enum class PlayerState {
    PLAYING,
    PAUSE,
    STOP,
    INITIALIZED,
    UNINITIALIZED,
    ERROR,
    PREPARED,
    COMPLETED,
    LISTEN_WIFI,
    LISTEN_WIFI_PLAYLIST,
    BUFFERING,
    NO_CONNECTION,
    SPEED_CHANGED,
    DOWNLOAD_ERROR,
    NO_SPEED_PLAYBACK,
    SEEK_SYNCHRONIZATION,
    EXPIRED,
    // The older player screen's state for a download that waits for Wi-Fi (it shows nothing).
    DOWNLOAD_WIFI;

    fun isPlayerLoaded() =
        this == PLAYING || this == INITIALIZED || this == BUFFERING || this == PREPARED || this == PAUSE

    /**
     * PAUSE counts as loaded but not as playing; otherwise both checks accept the same four
     * states.
     */
    fun isPlaying() = this == PLAYING || this == INITIALIZED || this == BUFFERING || this == PREPARED
}
