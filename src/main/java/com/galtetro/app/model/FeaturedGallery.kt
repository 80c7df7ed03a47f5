/*
 * Describes one featured-gallery entry that Gson fills from JSON, ActiveAndroid stores as a row,
 * and Android passes between components as a Parcelable. Nullable backing fields are exposed
 * through non-null getters with defaults. An entry may carry an audio, podcast, playlist or radio,
 * and the image and title lookups check them in a fixed order. writeToParcel and CREATOR must keep
 * the same field order and the same presence markers. saveAll stores each entry's linked items
 * before the entry, all in one transaction.
 */
package com.galtetro.app.model

import app.analytics3.AssociatedContent
import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import dynamiccontent.DynamicItem
import com.google.gson.annotations.SerializedName

@Table(id = "_id", name = "FeaturedGallery")
data class FeaturedGallery(
        @SerializedName("title") @Column(name = "title") val _title: String? = "",
        @SerializedName("subtitle") @Column(name = "subtitle") val _subtitle: String? = "",
        @SerializedName("image") @Column(name = "image") val _image: String? = "",
        @SerializedName("imagewide") @Column(name = "imagewide") val _imagewide: String? = "",
        @SerializedName("type") @Column(name = "type") var _type: FeaturedGalleryType? = null,
        @SerializedName("podcast") @Column(name = "podcast") val podcast: Podcast? = null,
        @SerializedName("audio") @Column(name = "audio") val audio: Audio? = null,
        @SerializedName("playlist") @Column(name = "playlist") val playlist: AudioPlaylist? = null,
        @SerializedName("search") @Column(name = "search") val search: String? = null,
        @SerializedName("radio") @Column (name= "radio") val radio: Radio? = null,
        @SerializedName("idSubcategory") @Column(name= "idSubcategory") val idSubcategory: Long? = null,
        @SerializedName("url") @Column(name= "url") val url: String? = null,
        @SerializedName("allownoimage") @Column(name= "allownoimage") var _allownoimage: Int? = null): Model(), Parcelable, DynamicItem {

    /**
     * A null value reads as 0, so isManualGallery is true when the field is absent.
     */
    val allownoimage get(): Int = _allownoimage ?: 0

    val title: String get() { return _title ?: "" }

    val subtitle: String get() { return _subtitle ?: "" }

    val image: String get() { return _image ?: "" }

    val imagewide: String get() { return _imagewide ?: "" }

    /**
     * A missing type falls back to SEARCH.
     */
    val type: FeaturedGalleryType get(): FeaturedGalleryType { return _type ?: FeaturedGalleryType.SEARCH }

    /**
     * Audio wins when both audio and podcast are set; playlist and radio are never returned here.
     */
    val trackable: AssociatedContent? get() = audio ?: podcast

    override fun describeContents() = 0

    override fun toString(): String {
        // Gives an empty string when neither audio nor podcast is set.
        return trackable?.debugReference() ?: ""
    }

    /**
     * Flag for the gallery distinction between automatic and manual
     */
    fun isManualGallery() = this.allownoimage == 0

    /**
     * Get The image for a Unic Item on the Featured Gallery depending on the element
     */
    fun getGalleryImage(width: String, height: String, userWebp: Boolean): String {
        // The first non-null of audio, podcast, playlist and radio decides the result. The
        // playlist ignores the size and webp arguments and yields its mediaImage, or an empty
        // string.
        audio?.let { return it.getResizableImageUrl(width, height, userWebp) }
        podcast?.let { return it.getResizableImageUrl(width, height, userWebp) }
        playlist?.let { return it.mediaImage ?: "" }
        radio?.let { return it.getResizableImageUrl(width, height, userWebp) }

        // imagewide is used only when _image is null; an empty _image is returned as "", not
        // replaced by imagewide.
        return _image ?: imagewide
    }

    /**
     * Get The title for a Unic Item on the Featured Gallery depending on the element
     */
    fun getGalleryTitle(): String? {
        // A non-empty own title wins; otherwise audio, podcast, playlist and radio are tried in
        // that order, and null comes back if none is set.
        if(title.isNotEmpty()) return title
        audio?.let { return it.title }
        podcast?.let { return it.title }
        playlist?.let { return it.title }
        return radio?.title
    }

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(_title)
        writeString(_subtitle)
        writeString(_image)
        writeString(_imagewide)
        // A nullable non-string value is written as a 1 followed by the value, or as a lone 0;
        // CREATOR reads the flag first to decide whether a value follows.
        _type?.let { writeInt(1); writeString(it.name) } ?: writeInt(0)
        writeParcelable(podcast, flags)
        writeParcelable(audio, flags)
        writeParcelable(playlist, flags)
        writeString(search)
        writeParcelable(radio, flags)
        idSubcategory?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        writeString(url)
        _allownoimage?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
    }

    companion object {
        @JvmField val CREATOR = object: Parcelable.Creator<FeaturedGallery> {
            // Arguments are read in exactly the order writeToParcel writes them, so any change
            // must touch both in step.
            override fun createFromParcel(parcel: Parcel) = FeaturedGallery(
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), (if(parcel.readInt() == 0) null else FeaturedGalleryType.valueOf(parcel.readString())),
                    parcel.readParcelable(FeaturedGallery::class.java.classLoader),
                    parcel.readParcelable(FeaturedGallery::class.java.classLoader),
                    parcel.readParcelable(FeaturedGallery::class.java.classLoader),
                    parcel.readString(),
                    parcel.readParcelable(FeaturedGallery::class.java.classLoader),
                    if(parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    if(parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun newArray(size: Int): Array<FeaturedGallery?> = arrayOfNulls(size)
        }

        /**
         * Stores the galleries (each with the podcast, audio, playlist or radio it opens, saved
         * first so that the row can point at it) in one transaction; null stores nothing.
         */
        @JvmStatic
        fun saveAll(galleries: List<FeaturedGallery>?) {
            if (galleries == null) return
            val transaction = ActiveAndroid.beginTransaction()
            try {
                for (gallery in galleries) {
                    gallery.podcast?.save()
                    gallery.audio?.save()
                    gallery.playlist?.save()
                    gallery.radio?.save()
                    gallery.save()
                }
                // This line is reached only if no save throws; endTransaction in finally runs
                // either way.
                ActiveAndroid.setTransactionSuccessful(transaction)
            } finally {
                ActiveAndroid.endTransaction(transaction)
            }
        }
    }
}
