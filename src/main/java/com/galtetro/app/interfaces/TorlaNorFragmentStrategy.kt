/*
 * Binds the default audio-row behaviour to Origin.DYNAMIC_LANDING_FRAGMENT with a manual play
 * source. The class parcels as a stateless marker.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class TorlaNorFragmentStrategy : AudioRowProviderDefaultStrategy() {

    override fun getOrigin() = Origin.DYNAMIC_LANDING_FRAGMENT

    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The int holds no state. TorlaNorFragmentStrategyCreator reads it back and drops it, so
        // the two sides must stay paired.
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TorlaNorFragmentStrategy> = TorlaNorFragmentStrategyCreator()
    }

    class TorlaNorFragmentStrategyCreator : Parcelable.Creator<TorlaNorFragmentStrategy> {

        override fun createFromParcel(source: Parcel): TorlaNorFragmentStrategy {
            source.readInt()
            // A new instance is equivalent because no fields exist.
            return TorlaNorFragmentStrategy()
        }

        override fun newArray(size: Int): Array<TorlaNorFragmentStrategy?> {
            return arrayOfNulls(size)
        }
    }
}
