/*
 * Holds the same fields as Post, stored in its own PostStory table, and can also be passed as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order and types,
 * or every later field reads shifted data. getMediaLink depends on getMediaTypeEnum, which matches
 * mediaType against each PostType.type and falls back to IMAGE. savePost writes any attached audio
 * before saving the row.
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
@Table(id = "_id", name = "PostStory")
class PostStory() : Model(),
    DynamicItem,
    Parcelable {
    constructor(parcel: Parcel) : this() {
        // id is read with readValue to match writeValue, keeping a null id for an unsaved row.
        id = parcel.readValue(Long::class.java.classLoader) as Long?
        username = parcel.readString()
        userimage = parcel.readString()
        publishedAt = parcel.readLong()
        // A null program was written as -1, so -1 reads back as null.
        program = parcel.readLong().takeIf { it != -1L }
        privacy = parcel.readString()
        numComments = parcel.readString()
        mediaType = parcel.readString()
        media = parcel.readString()
        // A null text read from the parcel falls back to the empty string, since the field is
        // non-null.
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
            // VIDEO turns media into a YouTube thumbnail URL via extractVideoId; AUDIO gets an
            // empty string.
            PostType.VIDEO -> "https://img.youtube.com/vi/${media.extractVideoId()}/hqdefault.jpg"
            else -> ""
        }
    }

    fun getMediaTypeEnum(): PostType {
        // A null or unrecognised mediaType yields IMAGE, so getMediaLink then returns media
        // itself.
        return PostType.values().filter { it.type == mediaType }.firstOrNull() ?: PostType.IMAGE
    }

    fun isPrivate(): Boolean {
        // Private only when privacy equals "FANS" exactly.
        return privacy == "FANS"
    }

    fun savePost(context: Context) {
        // Any attached audio is saved through saveAudio before this row.
        audio?.saveAudio(context)
        save()
    }

    @Keep
    companion object CREATOR : Parcelable.Creator<PostStory> {
        val PUBLISHED_AT = "publishedAt"
        val PROGRAM = "program"

        /* ----------------------------------------
         * Static methods
         */
        fun increaseNumComments(id: Long) {
            val post = Model.load(Post::class.java, id)
            post?.apply {
                this.numComments = (numComments.toIntOrZero() + 1).toString()
                save()
            }
        }

        override fun createFromParcel(parcel: Parcel): PostStory {
            return PostStory(parcel)
        }

        override fun newArray(size: Int): Array<PostStory?> {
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
        // Null program is encoded as -1, which the Parcel constructor maps back to null.
        parcel.writeLong(program ?: -1)
        parcel.writeString(privacy)
        parcel.writeString(numComments)
        parcel.writeString(mediaType)
        parcel.writeString(media)
        parcel.writeString(text)
        // expanded is sent as a single byte, 1 or 0, and read back as nonzero meaning true.
        parcel.writeByte(if (expanded) 1 else 0)
        parcel.writeParcelable(audio, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
