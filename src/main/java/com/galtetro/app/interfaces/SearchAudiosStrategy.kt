/*
 * Tags audio rows of the audio search screen with the SEARCH_AUDIOS_FRAGMENT origin and a manual
 * play source, inheriting all other behavior from AudioRowProviderDefaultStrategy.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class SearchAudiosStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.SEARCH_AUDIOS_FRAGMENT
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
        val CREATOR = object : Parcelable.Creator<SearchAudiosStrategy> {
            override fun createFromParcel(parcel: Parcel): SearchAudiosStrategy {
                // Discards the placeholder int written by writeToParcel; any change to what that
                // method writes must be matched by the reads here.
                parcel.readInt()
                return SearchAudiosStrategy()
            }

            override fun newArray(size: Int) = arrayOfNulls<SearchAudiosStrategy>(size)
        }
    }
}
