/*
 * Holds one related-podcast entry (id, name, url, related podcast id, position and a list of
 * Podcast) in mutable fields and makes it Parcelable. writeToParcel writes the scalar fields, then
 * the list length, then each podcast in list order. RelatedPodcastVoCreator reads them in the same
 * sequence, so the two methods must change together. equals and hashCode use the same six fields,
 * which keeps equal objects hashing alike.
 */
package com.galtetro.app.related.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.Podcast

class RelatedPodcastVo(
        var id: String = "",
        var name: String = "",
        var url: String = "",
        var relatedPodcastId: Long = -1L,
        var position: Int = -1,
        var podcastList: List<Podcast> = listOf()): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        // Only a RelatedPodcastVo or a subclass gets past this check, so the later `!!` cannot
        // fail.
        if(other !is RelatedPodcastVo) return false
        val relatedPodcastVo = other as RelatedPodcastVo?
        if(id != relatedPodcastVo!!.id) return false
        if(name != relatedPodcastVo.name) return false
        if(url != relatedPodcastVo.url) return false
        if(relatedPodcastId != relatedPodcastVo.relatedPodcastId) return false
        if(position != relatedPodcastVo.position) return false
        // Equal only if both lists hold equal podcasts in the same order.
        if(podcastList != relatedPodcastVo.podcastList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + url.hashCode()
        // relatedPodcastId is a Long, so its hash mixes both halves; position is already an Int
        // and is added as is.
        result = 31 * result + relatedPodcastId.hashCode()
        result = 31 * result + position
        result = 31 * result + podcastList.hashCode()
        return result
    }

    override fun toString(): String {
        return "RelatedPodcastVo(" +
                "id=$id, name=$name, url=$url, relatedPodcastid=$relatedPodcastId, position=$position, podcastList=$podcastList" +
                ")"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(url)
        out.writeLong(relatedPodcastId)
        out.writeInt(position)
        // Writing the count before the elements lets the creator loop exactly that many times.
        out.writeInt(podcastList.size)
        for((_, value) in podcastList.withIndex()) {
            out.writeParcelable(value, flags)
        }
    }

    class RelatedPodcastVoCreator : Parcelable.Creator<RelatedPodcastVo> {
        // Reads the fields in the order written by writeToParcel
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RelatedPodcastVo {
            // These three reads match the three writeString calls, and the fields they come from
            // are never null.
            val id = parcel.readString()!!
            val name = parcel.readString()!!
            val url = parcel.readString()!!
            val relatedPodcastId = parcel.readLong()
            val position = parcel.readInt()
            val size = parcel.readInt()
            // Sized to the written count; readParcelable can return null, which the unchecked cast
            // at the end carries into the list.
            val list = ArrayList<Podcast?>(size)
            var i = 0
            while (i != size) {
                list.add(parcel.readParcelable<Podcast>(RelatedPodcastVo::class.java.classLoader))
                i++
            }
            return RelatedPodcastVo(id, name, url, relatedPodcastId, position, list as List<Podcast>)
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<RelatedPodcastVo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedPodcastVo> = RelatedPodcastVoCreator()
    }
}
