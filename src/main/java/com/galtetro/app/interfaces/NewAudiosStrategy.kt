/*
 * Tags audio rows of the new-audios screen with the NEW_AUDIOS_FRAGMENT origin and a manual play
 * source, leaving play and info handling to AudioRowProviderDefaultStrategy.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class NewAudiosStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.NEW_AUDIOS_FRAGMENT
    }

    override fun getPlaySource(): PlaySource {
        return PlaySource.MANUAL_OTHER
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The int is a placeholder: the strategy holds no state, and createFromParcel reads
        // exactly this one value back.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewAudiosStrategy> {
            override fun createFromParcel(parcel: Parcel): NewAudiosStrategy {
                parcel.readInt()
                return NewAudiosStrategy()
            }

            override fun newArray(size: Int) = arrayOfNulls<NewAudiosStrategy>(size)
        }
    }

}
