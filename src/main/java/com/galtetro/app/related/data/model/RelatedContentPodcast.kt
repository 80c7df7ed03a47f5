/*
 * Keeps one podcast entry of a related-content section as an ActiveAndroid row that can also be
 * parcelled. Values enter only through the constructor and leave through read-only getters. The
 * parcel format is shared between writeToParcel and PodcastCreator, so any field added to one must
 * be added to the other at the same position. Identity for equals and hashCode is the contentId.
 */
package com.galtetro.app.related.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.model.Podcast

/**
 * With defaults for all parameters, a no-argument constructor is also generated, giving an object
 * whose fields are all null.
 */
@Table(id = "_id", name = "RelatedContentPodcast")
class RelatedContentPodcast(podcast: Podcast? = null,
                            name: String? = null,
                            contentId: String? = null,
                            relatedPodcastId: Long? = null,
                            sectionPosition: Int? = null,
                            contentUrl: String? = null) : Model(), Parcelable {

    /**
     * SET_NULL clears this reference when the podcast row is deleted; the podcast getter then
     * substitutes an empty Podcast.
     */
    @Column(index = true, name = "Podcast", onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    private var _podcast: Podcast? = podcast

    @Column(name = COLUMN_NAME)
    private var _name: String? = name

    @Column(name = COLUMN_CONTENT_ID)
    private var _contentId: String? = contentId

    @Column(name = COLUMN_RELATED_PODCAST_ID)
    private var _relatedPodcastId: Long? = relatedPodcastId

    @Column(name = COLUMN_SECTION_POSITION)
    private var _sectionPosition: Int? = sectionPosition

    @Column(name = COLUMN_CONTENT_URL)
    private var _contentUrl: String? = contentUrl

    companion object {
        const val COLUMN_NAME = "name"
        const val COLUMN_CONTENT_ID = "contentId"
        /**
         * relatedId is the real column name behind relatedPodcastId.
         */
        const val COLUMN_RELATED_PODCAST_ID = "relatedId"
        const val COLUMN_SECTION_POSITION = "sectionPosition"
        const val COLUMN_CONTENT_URL = "contentUrl"
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedContentPodcast> = PodcastCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        // Classes must match exactly; a subclass of RelatedContentPodcast never compares equal.
        if (other == null || RelatedContentPodcast::class.java != other::class.java)
            return false

        // A row with no id yet is unequal to everything except the same instance.
        if (this.id == null)
            return false

        // Two null contentIds also compare equal here, matching the hash of 0 used for null.
        return _contentId == (other as RelatedContentPodcast)._contentId
    }

    /**
     * Hashes only the contentId, the field that equals compares.
     */
    override fun hashCode(): Int = _contentId?.hashCode() ?: 0

    override fun toString(): String = "RelatedContentPodcast(_podcast=$_podcast, _name=$_name, _contentId=$_contentId, _relatedPodcastId=$_relatedPodcastId, _sectionPosition=$_sectionPosition, _contentUrl=$_contentUrl)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this._podcast, flags)
        dest.writeString(this._name)
        dest.writeString(this._contentId)
        // Nullable numbers are preceded by a presence flag
        if (this._relatedPodcastId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(_relatedPodcastId!!)
        }
        if (this._sectionPosition == null) {
            dest.writeInt(0)
        } else {
            // Example: sectionPosition 3 is written as int 1 then int 3; the reader sees the 1 and
            // reads one more int.
            dest.writeInt(1)
            dest.writeInt(_sectionPosition!!)
        }
        dest.writeString(this._contentUrl)
    }

    /**
     * Returns a new empty Podcast when the reference is null, so callers never get null.
     */
    val podcast: Podcast get() = _podcast ?: Podcast()

    val name: String? get() = _name

    val contentId: String? get() = _contentId

    val relatedPodcastId: Long? get() = _relatedPodcastId

    val sectionPosition: Int? get() = _sectionPosition

    val contentUrl: String? get() = _contentUrl

    class PodcastCreator : Parcelable.Creator<RelatedContentPodcast> {
        /**
         * Arguments run left to right, mirroring writeToParcel: podcast, name, contentId, flagged
         * id, flagged position, url.
         */
        override fun createFromParcel(source: Parcel): RelatedContentPodcast = RelatedContentPodcast(
                source.readParcelable<Podcast>(RelatedContentPodcast::class.java.classLoader),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readLong(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString())

        override fun newArray(size: Int): Array<RelatedContentPodcast?> = arrayOfNulls(size)
    }
}
