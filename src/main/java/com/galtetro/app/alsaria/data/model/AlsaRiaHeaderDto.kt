/*
 * Holds the header data of a category or subcategory screen (title, description, image, share
 * action and pull-to-refresh flag) and can be stored in an ActiveAndroid table or passed through a
 * Parcel. Nullable backing fields are saved and parcelled as they are, while the public getters
 * turn null into empty defaults. Equality and hashing use only the owning category id and the
 * subcategory flag. The write and read sides of the Parcel must use the same order of fields and
 * presence flags.
 */
package com.galtetro.app.alsaria.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.torlanor.data.model.ShareActionDto

/**
 * The row id is kept in the "_id" column. The category id and subcategory flag use named column
 * constants so that queries can filter on them.
 */
@Table(name = "AlsaRiaHeaderDto", id = "_id")
data class AlsaRiaHeaderDto(
    @Column
    private var _title: String? = null,
    @Column
    private var _description: String? = null,
    @Column
    private var _imageUrl: String? = null,
    @Column(onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE, index = true)
    var _shareAction: ShareActionDto? = null,
    @Column
    private var position: Int? = null,
    @Column(name = COLUMN_CATEGORY_ID)
    private var categoryId: Long? = null,
    @Column(name = COLUMN_IS_SUBCATEGORY)
    private var isSubcategoryId: Boolean? = null,
    @Column
    private var _pullRefresh: Boolean? = null
) : Model(), Parcelable {

    val description: String
        get() = _description ?: ""

    val imageUrl: String
        get() = _imageUrl ?: ""

    val pullRefresh: Boolean
        get() = _pullRefresh ?: false

    /**
     * When no share action is stored, each read builds a new ShareActionDto with two empty
     * strings.
     */
    val shareAction: ShareActionDto
        get() = _shareAction ?: ShareActionDto("", "")

    val title: String
        get() = _title ?: ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equal only for the same class, when both rows have a database id, and when categoryId and
     * isSubcategoryId match. Other fields are ignored.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true

        // The class check comes first, so the cast after it cannot fail. Two objects that have not
        // been saved are never equal, even to a copy of themselves.
        return if (javaClass != o?.javaClass ||
            id == null || (o as AlsaRiaHeaderDto).id == null
        ) {
            false
        } else {
            (o as AlsaRiaHeaderDto).categoryId == categoryId &&
                    o.isSubcategoryId == isSubcategoryId
        }
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal rows hash alike. For example, categoryId 5
        // and isSubcategoryId true give 31*5 + 1231 = 1386.
        var result = 31 * (categoryId?.hashCode() ?: 0)
        result += (isSubcategoryId?.hashCode() ?: 0)
        return result
    }

    /**
     * Nullable fields are written as a 0/1 presence int. Only when that int is 1 does the value
     * follow. Booleans are written as ints 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(_title)
        out.writeString(_description)
        out.writeString(_imageUrl)
        if (_shareAction == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            _shareAction?.writeToParcel(out, flags)
        }
        if (position == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(position ?: 0)
        }
        if (categoryId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(categoryId ?: 0)
        }
        if (isSubcategoryId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isSubcategoryId == true) 1 else 0)
        }
        if (_pullRefresh == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (_pullRefresh == true) 1 else 0)
        }
    }

    companion object {

        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_IS_SUBCATEGORY = "is_subcategory"
        @JvmField
        val CREATOR: Parcelable.Creator<AlsaRiaHeaderDto> = object : Parcelable.Creator<AlsaRiaHeaderDto> {
            override fun createFromParcel(parcel: Parcel): AlsaRiaHeaderDto {
                // Reads fields in exactly the order writeToParcel wrote them. The position
                // argument is read before the second readInt, so each presence flag is checked
                // before its value is read.
                return AlsaRiaHeaderDto(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else ShareActionDto.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<AlsaRiaHeaderDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
