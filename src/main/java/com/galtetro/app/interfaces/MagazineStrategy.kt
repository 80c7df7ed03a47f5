/*
 * Tags audio rows of the magazine screen with the MAGAZINE_FRAGMENT origin and a manual play
 * source, while all playing and info behavior comes from AudioRowProviderDefaultStrategy.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class MagazineStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.MAGAZINE_FRAGMENT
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
        val CREATOR = object : Parcelable.Creator<MagazineStrategy> {
            override fun createFromParcel(parcel: Parcel): MagazineStrategy {
                // Consumes the one int that writeToParcel wrote, so reads and writes stay paired;
                // the value is ignored because the strategy holds no state.
                parcel.readInt()
                return MagazineStrategy()
            }

            override fun newArray(size: Int) = arrayOfNulls<MagazineStrategy>(size)
        }
    }
}
