/*
 * Wraps a loudness enhancer tied to an audio session. It keeps the enabled flag apart from the
 * enhancer, so the flag can be set before a session exists and is applied to each newly attached
 * enhancer.
 */
package app.playback3

import android.media.audiofx.LoudnessEnhancer
import logging.Logger

/**
 * Volume boost facility.
 */
class VolumeBooster(enabled: Boolean) {

    private var enabled = false
    private var booster: LoudnessEnhancer? = null

    init {
        setEnabled(enabled)
    }

    fun isEnabled() = enabled

    fun attachSession(audioSessionID: Int) {
        Logger.log("Audio session id is $audioSessionID, supported gain ${0}")

        // Any enhancer from an earlier session is released before a new one is built.
        booster?.release()
        booster = null
        try {
            booster = LoudnessEnhancer(audioSessionID)
            booster?.apply {
                // 900 millibels is a 9 dB gain boost.
                val targetGain = 900 /* mB */
                setTargetGain(targetGain)
                enabled = this@VolumeBooster.enabled
            }
        } catch (e: Exception) {
            Logger.e(e, "Error when try to put VolumeBooster")
            // On failure the stored flag is cleared, so isEnabled then reports false.
            setEnabled(false)
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        try {
            booster?.enabled = enabled
        } catch (e: Exception) {
            Logger.d(e)
        }
    }
}
