/*
 * Contract for audio info behaviour that changes with where the audio was opened: playing it, and
 * the support button's click, style and text. It is Parcelable so an instance can be written to a
 * Parcel.
 */
package com.galtetro.app.ui.audio.activity

import app.analytics3.AnalyticsTracker
import android.content.Context
import android.os.Parcelable
import com.galtetro.app.model.Audio
import app.player.PlayerActionListener

interface AudioInfoStrategy : Parcelable {

    fun play(context: Context, appAnalytics: AnalyticsTracker, audioPlayInterface: PlayerActionListener)

    fun handleClick(context: Context, audio: Audio)

    fun getButtonStyle(context: Context, audio: Audio): Int

    fun getButtonText(context: Context, audio: Audio): String
}
