/*
 * Binds the default audio-row behaviour to Origin.DYNAMIC_HOME_FRAGMENT with a manual play source.
 * The class parcels as a stateless marker.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class LansaRixFragmentStrategy : AudioRowProviderDefaultStrategy() {

    override fun getOrigin() = Origin.DYNAMIC_HOME_FRAGMENT

    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The int holds no state. LansaRixFragmentStrategyCreator reads it back and drops it, so
        // the two sides must stay paired.
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LansaRixFragmentStrategy> = LansaRixFragmentStrategyCreator()
    }

    class LansaRixFragmentStrategyCreator : Parcelable.Creator<LansaRixFragmentStrategy> {

        override fun createFromParcel(source: Parcel): LansaRixFragmentStrategy {
            source.readInt()
            // A new instance is equivalent because no fields exist.
            return LansaRixFragmentStrategy()
        }

        override fun newArray(size: Int): Array<LansaRixFragmentStrategy?> {
            return arrayOfNulls(size)
        }
    }

}
