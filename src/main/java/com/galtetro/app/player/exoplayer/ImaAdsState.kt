/*
 * Stages an ad can report, from loading to completion or error.
 */
package com.galtetro.app.player.exoplayer

enum class ImaAdsState {
    ERROR,
    LOADED,
    COMPLETED,
    RESUMED,
    PAUSED,
    STARTED
}
