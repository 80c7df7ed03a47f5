/*
 * Supplies audio-row behaviour for the Origin.DYNAMIC_CATEGORY_FRAGMENT list. Play and info
 * handling come unchanged from AudioRowProviderDefaultStrategy, and the class passes through a
 * Parcel with no state of its own.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class AlsaRiaFragmentStrategy : AudioRowProviderDefaultStrategy() {


    override fun getOrigin() = Origin.DYNAMIC_CATEGORY_FRAGMENT
    override fun getPlaySource() = PlaySource.MANUAL_OTHER

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The int holds no state. AlsaRiaFragmentStrategyCreator reads it back and drops it, so
        // both sides must change together.
        dest.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AlsaRiaFragmentStrategy> = AlsaRiaFragmentStrategyCreator()
    }

    class AlsaRiaFragmentStrategyCreator : Parcelable.Creator<AlsaRiaFragmentStrategy> {

        override fun createFromParcel(source: Parcel): AlsaRiaFragmentStrategy {
            source.readInt()
            // A fresh instance is enough because the class declares no fields.
            return AlsaRiaFragmentStrategy()
        }

        override fun newArray(size: Int): Array<AlsaRiaFragmentStrategy?> {
            return arrayOfNulls(size)
        }
    }

}
