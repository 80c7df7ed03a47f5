/*
 * Stores a header's title, description, image URL, share action, position and pull-refresh flag
 * both as an ActiveAndroid table row and as a Parcelable. The backing columns are nullable, and
 * the public read-only properties replace null with an empty string, an empty ShareActionDto or
 * false. For parcelling, each nullable non-string field is preceded by an Int flag, 0 for null and
 * 1 for present. CREATOR reads that flag first to decide whether a value follows.
 */
package com.galtetro.app.lansarix.data.model

import android.os.Parcel
import android.os.Parcelable

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.torlanor.data.model.ShareActionDto

@Table(name = "LansaRixHeaderDto",
        id = "_id")
data class LansaRixHeaderDto(
        @Column
        private var _title: String? = null,
        @Column
        private var _description: String? = null,
        @Column
        private var _imageUrl: String? = null,
        @Column(index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
        var _shareAction: ShareActionDto? = null,
        @Column
        var position: Int? = null,
        @Column
        private var _pullRefresh: Boolean? = null
) : Model(), Parcelable {
    val title: String
        get() = _title ?: ""

    val description: String
        get() = _description ?: ""

    val imageUrl: String
        get() = _imageUrl ?: ""

    /**
     * When the column is null, every read builds a new empty ShareActionDto, so callers never
     * share one instance.
     */
    val shareAction: ShareActionDto
        get() { return _shareAction ?: ShareActionDto("", "") }

    val pullRefresh: Boolean
        get() { return _pullRefresh ?: false }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(_title)
        writeString(_description)
        writeString(_imageUrl)
        // The value is copied into a local because _shareAction is a mutable property, and Kotlin
        // smart-casts the local after the null check but not the property.
        val shareActionDto = _shareAction
        if (shareActionDto == null) {
            writeInt(0)
        } else {
            writeInt(1)
            shareActionDto.writeToParcel(this, flags)
        }
        if (position == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(position!!)
        }
        if (_pullRefresh == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // For example, _pullRefresh = false writes 1 then 0, while null writes only 0. When
            // reading, that first 0 gives null without reading a second Int.
            writeInt((if (_pullRefresh!!) 1 else 0))
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LansaRixHeaderDto> = object : Parcelable.Creator<LansaRixHeaderDto> {
            override fun createFromParcel(source: Parcel): LansaRixHeaderDto = LansaRixHeaderDto(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else ShareActionDto.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt() != 0
            )

            override fun newArray(size: Int): Array<LansaRixHeaderDto?> = arrayOfNulls(size)
        }
    }
}
