/*
 * Maps a header record (title, description, image, share action, position, campaign id and a
 * pull-refresh flag) to an ActiveAndroid row and passes it between Android components as a
 * Parcelable. The underscored columns keep nulls, and the public getters give non-null defaults
 * instead. writeToParcel and CREATOR must handle the fields in the same order. Equality and
 * hashing rest on campaignId.
 */
package com.galtetro.app.torlanor.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * Stored by ActiveAndroid in table TorlaNorHeaderDto keyed by _id. Deleting the referenced
 * ShareActionDto row sets _shareAction to null.
 */
@Table(name = "TorlaNorHeaderDto", id = "_id")
data class TorlaNorHeaderDto(
        @Column var _title: String? = null,
        @Column var _description: String? = null,
        @Column var _imageUrl: String? = null,
        @Column(index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE) var _shareAction: ShareActionDto? = null,
        @Column var position: Int? = null,
        @Column(name = COLUMN_CAMPAIGN_ID) var campaignId: Long? = null,
        @Column(name = "pullRefresh") var _pullRefresh: Boolean? = null) : Model(), Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TorlaNorHeaderDto> = object : Parcelable.Creator<TorlaNorHeaderDto> {
            // Reads fields in the order writeToParcel writes them. Each nullable non-string field
            // is preceded by an int flag where 0 means null, so position 5 arrives as 1 then 5.
            override fun createFromParcel(source: Parcel): TorlaNorHeaderDto = TorlaNorHeaderDto(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else ShareActionDto.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readLong(),
                    if (source.readInt() == 0) null else source.readInt() != 0)

            override fun newArray(size: Int): Array<TorlaNorHeaderDto?> = arrayOfNulls(size)
        }

        const val COLUMN_CAMPAIGN_ID = "campaignId"
    }

    /**
     * Each getter returns a default ("" or false) for a null column without writing it back, so
     * the row still stores null.
     */
    val title: String
        get() = _title ?: ""

    val description: String
        get() = _description ?: ""

    val imageUrl: String
        get() = _imageUrl ?: ""

    /**
     * When _shareAction is null, this builds a new empty ShareActionDto on every call, unlinked to
     * any stored row.
     */
    val shareAction: ShareActionDto
        get() = _shareAction ?: ShareActionDto("", "")

    val pullRefresh: Boolean
        get() = _pullRefresh ?: false

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order and presence flags here must stay in step with CREATOR.createFromParcel, or
     * every later field is misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        this?.writeString(_title)
        this?.writeString(_description)
        this?.writeString(_imageUrl)
        if (_shareAction == null) this?.writeInt(0) else {
            this?.writeInt(1)
            // Nests the share action's own parcel data right after the flag, which CREATOR reads
            // back through ShareActionDto.CREATOR.
            _shareAction?.writeToParcel(this, flags)
        }
        if (position == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeInt(position!!)
        }
        if (campaignId == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeLong(campaignId!!)
        }
        if (_pullRefresh == null) this?.writeInt(0) else {
            this?.writeInt(1)
            // The Boolean takes two ints: null writes 0, false writes 1 then 0, and true writes 1
            // then 1.
            this?.writeInt(if (_pullRefresh!!) 1 else 0)
        }
        // Makes the with block yield Unit, the return type writeToParcel needs.
        Unit
    }

    /**
     * Two rows are equal only when both have an id and share campaignId. With a null id, a row
     * equals only itself.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other)
            true
        else if (other == null || TorlaNorHeaderDto::class.java != other.javaClass)
            false
        else this.id != null && (other as TorlaNorHeaderDto).id != null && this.campaignId == other.campaignId
    }

    override fun hashCode(): Int {
        var result = 0
        // Only campaignId feeds the hash, so rows that equals treats as equal share a hash.
        result = 31 * result + (campaignId?.hashCode() ?: 0)
        return result
    }
}
