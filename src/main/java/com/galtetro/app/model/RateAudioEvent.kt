/*
 * Event that pairs a rating kind with an optional Audio; the companion maps each kind to text
 * identical to its constant name.
 */
package com.galtetro.app.model

class RateAudioEvent(var rateKind: RateKind, var audio: Audio? = null) {
    enum class RateKind {
        AUDIO_LISTEN,
        LIKE,
        COMMENT,
        SHARE
    }

    companion object {
        fun getRateKindString(rateKind: RateKind): String = when (rateKind) {
            RateKind.AUDIO_LISTEN -> "AUDIO_LISTEN"
            RateKind.LIKE -> "LIKE"
            RateKind.COMMENT -> "COMMENT"
            RateKind.SHARE -> "SHARE"
        }
    }
}
