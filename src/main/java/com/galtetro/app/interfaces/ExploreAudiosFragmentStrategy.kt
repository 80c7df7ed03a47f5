/*
 * Binds the default audio-row behaviour to Origin.EXPLORE_AUDIOS_FRAGMENT with a manual play
 * source. The class parcels as a stateless marker.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class ExploreAudiosFragmentStrategy : AudioRowProviderDefaultStrategy() {

    override fun getOrigin() = Origin.EXPLORE_AUDIOS_FRAGMENT
    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This placeholder int is read and discarded by ExploreAudiosFragmentStrategyCreator, so
        // both must stay paired.
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ExploreAudiosFragmentStrategy> = ExploreAudiosFragmentStrategyCreator()
    }

    class ExploreAudiosFragmentStrategyCreator : Parcelable.Creator<ExploreAudiosFragmentStrategy> {

        override fun createFromParcel(source: Parcel): ExploreAudiosFragmentStrategy {
            source.readInt()
            // The instance is rebuilt from scratch because nothing else was written.
            return ExploreAudiosFragmentStrategy()
        }

        override fun newArray(size: Int): Array<ExploreAudiosFragmentStrategy?> {
            return arrayOfNulls(size)
        }
    }

}
