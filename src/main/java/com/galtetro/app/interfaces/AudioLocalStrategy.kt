/*
 * A variant of the default row strategy for locally listed audio, reporting the local origin and
 * the generic manual play source. It holds no fields, so parceling writes only one int and
 * restoring builds a new object.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class AudioLocalStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin() = Origin.AUDIO_LOCAL_FRAGMENT
    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioLocalStrategy> = Creator()
    }

    class Creator : Parcelable.Creator<AudioLocalStrategy> {
        override fun createFromParcel(parcel: Parcel): AudioLocalStrategy {
            // Reads and drops the int from writeToParcel so that later reads on the same parcel
            // line up.
            parcel.readInt()
            return AudioLocalStrategy()
        }

        override fun newArray(size: Int): Array<AudioLocalStrategy?> {
            return arrayOfNulls(size)
        }
    }
}
