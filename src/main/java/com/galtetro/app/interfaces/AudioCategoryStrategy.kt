/*
 * A stateless strategy for audio rows under a category. It keeps every action from the shared
 * default strategy and changes only two things: the origin reported with click tracking, and the
 * play source set before playback.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class AudioCategoryStrategy() : AudioRowProviderDefaultStrategy() {

    override fun getOrigin() = Origin.AUDIO_CATEGORY_FRAGMENT
    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun describeContents() = 0
    /**
     * Writes one int so the parcel is not empty, and the creator reads it back to keep both sides
     * in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioCategoryStrategy> = Creator()
    }

    class Creator : Parcelable.Creator<AudioCategoryStrategy> {
        override fun createFromParcel(parcel: Parcel): AudioCategoryStrategy {
            // Consumes the marker int and builds a fresh instance, whose base init runs injection
            // again.
            parcel.readInt()
            return AudioCategoryStrategy()
        }

        override fun newArray(size: Int): Array<AudioCategoryStrategy?> {
            return arrayOfNulls(size)
        }
    }
}
