/*
 * The contract that list screens hand to their audio rows, so that info, play, download, tracking
 * and clearing all run through one object. It extends Parcelable so that the chosen strategy can
 * be written into a Parcel, for example inside an Intent or Bundle.
 */
package com.galtetro.app.interfaces

import android.content.Context
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin

interface AudioListProviderStrategy : Parcelable {

    fun getOrigin(): Origin
    fun getPlaySource(): PlaySource

    fun openInfo(context: Context, mAudio: Audio)
    fun playAudioIfChanged(context: Context, mAudio: Audio)
    fun downloadAudio(context: Context, mAudio: Audio)
    fun trackAudioOnly(context: Context, mAudio: Audio)
    fun playFromStart(context: Context, mAudio: Audio)
    fun clearPlayback(context: Context)
    fun isEnabled(): Boolean
    fun playDirectly(context: Context, mAudio: Audio)
}
