/*
 * Holds one related-playlist entry (id, name, url, related podcast id, position and a list of
 * AudioPlaylist) in mutable fields and makes it Parcelable. writeToParcel writes the five scalar
 * fields, then the list size, then each playlist. The nested creator reads them back in exactly
 * that order, so a change on one side must be mirrored on the other. equals and hashCode both
 * cover all six fields, so two instances with the same content compare equal and hash alike.
 */
package com.galtetro.app.related.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.AudioPlaylist

class RelatedPlaylistVo(
        var id: String = "",
        var name: String = "",
        var url: String = "",
        var relatedPodcastId: Long = -1L,
        var position: Int = -1,
        var playlistList: List<AudioPlaylist> = listOf<AudioPlaylist>()): Parcelable {

    /**
     * Returning 0 declares that the parceled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        // After this is-check the cast below cannot fail, so the `!!` that follows never throws.
        if(other !is RelatedPlaylistVo) return false
        val relatedPlaylistVo = other as RelatedPlaylistVo?
        if(id != relatedPlaylistVo!!.id) return false
        if(name != relatedPlaylistVo.name) return false
        if(url != relatedPlaylistVo.url) return false
        if(relatedPodcastId != relatedPlaylistVo.relatedPodcastId) return false
        if(position != relatedPlaylistVo.position) return false
        // List equality compares element by element, so the same playlists in a different order
        // make the objects unequal.
        if(playlistList != relatedPlaylistVo.playlistList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + url.hashCode()
        // Long.hashCode folds the high and low 32 bits together; for the default -1L that gives
        // 0xFFFFFFFF00000000, which truncates to 0.
        result = 31 * result + relatedPodcastId.hashCode()
        result = 31 * result + position
        result = 31 * result + playlistList.hashCode()
        return result
    }

    override fun toString(): String {
        return "RelatedPlaylistVo(" +
                "id=$id, name=$name, url=$url, relatedPodcastid=$relatedPodcastId, position=$position, playlistList=$playlistList" +
                ")"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(url)
        out.writeLong(relatedPodcastId)
        out.writeInt(position)
        // The size goes first so the reader knows how many parcelables follow; an empty list
        // writes only 0.
        out.writeInt(playlistList.size)
        for((_, value) in playlistList.withIndex()) {
            out.writeParcelable(value, flags)
        }
    }

    class RelatedPlaylistVoCreator : Parcelable.Creator<RelatedPlaylistVo> {
        // Reads the fields in the order written by writeToParcel
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RelatedPlaylistVo {
            // The `!!` throws if a null string was read, but writeToParcel only writes these
            // non-null String fields.
            val id = parcel.readString()!!
            val name = parcel.readString()!!
            val url = parcel.readString()!!
            val relatedPodcastId = parcel.readLong()
            val position = parcel.readInt()
            val size = parcel.readInt()
            // The elements are typed nullable because readParcelable may return null; the cast on
            // return is unchecked and keeps any such null.
            val list = ArrayList<AudioPlaylist?>(size)
            var i = 0
            while (i != size) {
                list.add(parcel.readParcelable<AudioPlaylist>(RelatedPlaylistVo::class.java.classLoader))
                i++
            }
            return RelatedPlaylistVo(id, name, url, relatedPodcastId, position, list as List<AudioPlaylist>)
        }

        override fun newArray(size: Int): Array<RelatedPlaylistVo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedPlaylistVo> = RelatedPlaylistVoCreator()
    }
}
