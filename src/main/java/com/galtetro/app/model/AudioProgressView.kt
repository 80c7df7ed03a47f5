/*
 * Progress values, button status, remaining-time text and an optional downloading label for one
 * audio.
 */
package com.galtetro.app.model

import com.galtetro.app.widget.AudioStatusButton

data class AudioProgressView(
    val progress: Int,
    val playProgress: Int,
    val audioStatusButton: AudioStatusButton.Status,
    val remainingTime: String,
    val downloading: String? = null
)
