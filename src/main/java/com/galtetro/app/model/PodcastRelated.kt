/*
 * Holds a Podcast and an algorithm string that Gson parses under the JSON keys podcast and
 * algorithm, and makes the pair Parcelable. The getters turn null into an empty string or a new
 * Podcast, while parceling carries the raw nullable fields.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PodcastRelated(
    @SerializedName("podcast")
    var _podcast: Podcast? = null,
    @SerializedName("algorithm")
    var _algorithm: String? = null
) : Parcelable {

    fun getAlgorithm(): String = _algorithm ?: ""

    fun getPodcast(): Podcast = _podcast ?: Podcast()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the podcast first, then the algorithm; createFromParcel reads them back in this
        // same order.
        out.writeParcelable(_podcast, flags)
        out.writeString(_algorithm)
    }

    class Creator : Parcelable.Creator<PodcastRelated> {
        override fun createFromParcel(parcel: Parcel): PodcastRelated =
            with(parcel) {
                PodcastRelated(
                    readParcelable(PodcastRelated::class.java.classLoader),
                    readString()
                )
            }

        override fun newArray(size: Int): Array<out PodcastRelated?> = Array(size) { null }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PodcastRelated> = Creator()
    }

}
