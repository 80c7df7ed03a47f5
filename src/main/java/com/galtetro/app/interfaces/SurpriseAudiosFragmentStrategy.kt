/*
 * Tags audio rows of the surprise-audios screen with the SURPRISE_AUDIOS_FRAGMENT origin and a
 * manual play source; playing and opening info are inherited from AudioRowProviderDefaultStrategy.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class SurpriseAudiosFragmentStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.SURPRISE_AUDIOS_FRAGMENT
    }

    override fun getPlaySource(): PlaySource {
        return PlaySource.MANUAL_OTHER
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SurpriseAudiosFragmentStrategy> {
            override fun createFromParcel(parcel: Parcel): SurpriseAudiosFragmentStrategy {
                // Reads the placeholder int back so the parcel reads match writeToParcel, then
                // returns a new instance, as no state needs restoring.
                parcel.readInt()
                return SurpriseAudiosFragmentStrategy()
            }

            override fun newArray(size: Int) = arrayOfNulls<SurpriseAudiosFragmentStrategy>(size)
        }
    }
}
