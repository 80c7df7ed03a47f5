/*
 * Tags audio rows of the search-within-podcast screen with the SEARCH_AUDIOS_IN_PODCAST_FRAGMENT
 * origin and a manual play source; play and info handling are inherited from
 * AudioRowProviderDefaultStrategy.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class SearchAudiosInPodcastStrategy() : AudioRowProviderDefaultStrategy() {
    override fun getOrigin(): Origin {
        return Origin.SEARCH_AUDIOS_IN_PODCAST_FRAGMENT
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
        val CREATOR = object : Parcelable.Creator<SearchAudiosInPodcastStrategy> {
            override fun createFromParcel(parcel: Parcel): SearchAudiosInPodcastStrategy {
                // Reads the one int that writeToParcel wrote so reads and writes stay paired; the
                // value is discarded since the strategy has no fields.
                parcel.readInt()
                return SearchAudiosInPodcastStrategy()
            }

            override fun newArray(size: Int) = arrayOfNulls<SearchAudiosInPodcastStrategy>(size)
        }
    }
}
