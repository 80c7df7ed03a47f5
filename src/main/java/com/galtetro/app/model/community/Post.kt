/*
 * Stores a community post as an ActiveAndroid row and passes it between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order and types that
 * writeToParcel writes them, so the two must change together. getMediaLink picks a preview image
 * from mediaType through getMediaTypeEnum. savePost stores any attached audio before the post row.
 * The companion serves as the Parcelable CREATOR and also holds column-name strings and a helper
 * that bumps the stored comment count.
 */
package com.galtetro.app.model.community

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.model.Audio
import com.galtetro.app.util.extractVideoId
import com.galtetro.app.util.toIntOrZero
import dynamiccontent.DynamicItem

@Keep
@Table(id = "_id", name = "Post")
class Post() : Model(),
    DynamicItem,
    Parcelable {
    constructor(parcel: Parcel) : this() {
        // readValue matches the writeValue used for id, so a null id (a row not yet saved)
        // survives the round trip.
        id = parcel.readValue(Long::class.java.classLoader) as Long?
        username = parcel.readString()
        userimage = parcel.readString()
        publishedAt = parcel.readLong()
        // A null program is written as -1, so -1 is read back as null.
        program = parcel.readLong().takeIf { it != -1L }
        privacy = parcel.readString()
        numComments = parcel.readString()
        mediaType = parcel.readString()
        media = parcel.readString()
        // text is non-null, so a null string read from the parcel becomes empty.
        text = parcel.readString() ?: ""
        expanded = parcel.readByte() != 0.toByte()
        audio = parcel.readParcelable(Audio::class.java.classLoader)
    }

    @Column
    var text: String = ""

    @Column
    var username: String? = null

    @Column
    var userimage: String? = null

    @Column
    var publishedAt: Long = 0

    @Column
    var program: Long? = null

    @Column
    var privacy: String? = null

    @Column(name = "numComments")
    var numComments: String? = null

    @Column
    var mediaType: String? = null

    @Column
    var media: String? = null

    var expanded: Boolean = false

    @Column
    var audio: Audio? = null

    fun getMediaLink(): String {
        return when (getMediaTypeEnum()) {
            PostType.IMAGE -> media ?: ""
            // For VIDEO, media goes through extractVideoId and the id is placed into a YouTube
            // thumbnail URL; AUDIO falls to the empty-string branch.
            PostType.VIDEO -> "https://img.youtube.com/vi/${media.extractVideoId()}/hqdefault.jpg"
            else -> ""
        }
    }

    fun getMediaTypeEnum(): PostType {
        // Matches on the type string, not the enum name, so "GALTETRO_AUDIO" maps to AUDIO; a null or
        // unknown mediaType counts as IMAGE.
        return PostType.values().filter { it.type == mediaType }.firstOrNull() ?: PostType.IMAGE
    }

    fun isPrivate(): Boolean {
        // Only the exact string "FANS" counts as private; null or any other value returns false.
        return privacy == "FANS"
    }

    fun savePost(context: Context) {
        // The audio, if present, is saved through its own saveAudio before this row is written.
        audio?.saveAudio(context)
        save()
    }

    @Keep
    companion object CREATOR : Parcelable.Creator<Post> {
        val PUBLISHED_AT = "publishedAt"
        val PROGRAM = "program"

        /* ----------------------------------------
         * Static methods
         */
        fun increaseNumComments(id: Long) {
            val post = Model.load(Post::class.java, id)
            // If no row has this id, load gives null and nothing is changed.
            post?.apply {
                // The count is kept as a string, so it is parsed, incremented and written back,
                // e.g. "7" becomes "8".
                this.numComments = (numComments.toIntOrZero() + 1).toString()
                save()
            }
        }

        override fun createFromParcel(parcel: Parcel): Post {
            return Post(parcel)
        }

        override fun newArray(size: Int): Array<Post?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "$id $text"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(username)
        parcel.writeString(userimage)
        parcel.writeLong(publishedAt)
        // A stored program of -1 comes back as null after a round trip.
        parcel.writeLong(program ?: -1)
        parcel.writeString(privacy)
        parcel.writeString(numComments)
        parcel.writeString(mediaType)
        parcel.writeString(media)
        parcel.writeString(text)
        parcel.writeByte(if (expanded) 1 else 0)
        parcel.writeParcelable(audio, flags)
    }

    override fun describeContents(): Int {
        // 0 declares that the parcel holds no file descriptors.
        return 0
    }

}
