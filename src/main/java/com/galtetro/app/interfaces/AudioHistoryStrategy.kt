/*
 * A Parcelable strategy for rows in the listening history. The origin passed to click tracking is
 * the history one, while the play source and all behaviour come unchanged from the default
 * strategy.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class AudioHistoryStrategy() : AudioRowProviderDefaultStrategy() {

    override fun getOrigin() = Origin.MY_HISTORY_AUDIO_FRAGMENT
    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioHistoryStrategy> = Creator()
    }

    class Creator : Parcelable.Creator<AudioHistoryStrategy> {
        override fun createFromParcel(parcel: Parcel): AudioHistoryStrategy {
            // Reads the marker int only to advance the parcel, since the class has no state to
            // restore.
            parcel.readInt()
            return AudioHistoryStrategy()
        }

        override fun newArray(size: Int): Array<AudioHistoryStrategy?> {
            return arrayOfNulls(size)
        }
    }
}
