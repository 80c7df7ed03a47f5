/*
 * Reuses both MyDownloadedAudiosStrategy play paths for the MY_GALTETRO_FRAGMENT origin, since
 * those paths read getOrigin, so playFromStart reports plays with this origin.
 */
package com.galtetro.app.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Origin

class MyGaltetroAudiosStrategy() : MyDownloadedAudiosStrategy() {
    override fun getOrigin(): Origin {
        return Origin.MY_GALTETRO_FRAGMENT
    }

    override fun getPlaySource(): PlaySource {
        return PlaySource.MANUAL_OTHER
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MyGaltetroAudiosStrategy> = object : Parcelable.Creator<MyGaltetroAudiosStrategy> {
            // Having its own CREATOR makes an unparceled instance come back as this subclass
            // rather than the parent. describeContents is inherited and returns 0.
            override fun createFromParcel(parcel: Parcel): MyGaltetroAudiosStrategy {
                parcel.readInt()
                return MyGaltetroAudiosStrategy()
            }

            override fun newArray(size: Int): Array<MyGaltetroAudiosStrategy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
