/*
 * Tags audio rows on the home screen with the HOME origin and, unlike the other screen strategies
 * here, the MANUAL_HOME play source; everything else comes from AudioRowProviderDefaultStrategy.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class NewHomeFragmentStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.HOME
    }

    override fun getPlaySource(): PlaySource {
        return PlaySource.MANUAL_HOME
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewHomeFragmentStrategy> {
            override fun createFromParcel(parcel: Parcel): NewHomeFragmentStrategy {
                // Reads back the single placeholder int so the parcel reads match writeToParcel;
                // the new instance needs no restored state.
                parcel.readInt()
                return NewHomeFragmentStrategy()
            }

            override fun newArray(size: Int) = arrayOfNulls<NewHomeFragmentStrategy>(size)
        }
    }
}
