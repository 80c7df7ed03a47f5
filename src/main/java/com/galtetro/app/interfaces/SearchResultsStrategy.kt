/*
 * Tags audio rows of the search results screen with the SEARCH_RESULTS_FRAGMENT origin and a
 * manual play source, inheriting all play and info behavior from AudioRowProviderDefaultStrategy.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class SearchResultsStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.SEARCH_RESULTS_FRAGMENT
    }

    override fun getPlaySource(): PlaySource {
        return PlaySource.MANUAL_OTHER
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes one placeholder int because the strategy has no state; createFromParcel reads it
        // back and returns a fresh instance.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResultsStrategy> {
            override fun createFromParcel(parcel: Parcel): SearchResultsStrategy {
                parcel.readInt()
                return SearchResultsStrategy()
            }

            override fun newArray(size: Int) = arrayOfNulls<SearchResultsStrategy>(size)
        }
    }
}
