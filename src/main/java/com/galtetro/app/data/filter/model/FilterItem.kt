/*
 * Defines one selectable filter option that is Parcelable, plus two sentinel ids. One sentinel
 * marks the clean or no-filter item and the other marks the view-more item.
 */
package com.galtetro.app.data.filter.model

import android.os.Parcel
import android.os.Parcelable

class FilterItem(
    var name: String, var id: String,
    var isSelected: Boolean = false,
    var isViewMoreItem: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Only name and id are compared, so two items differing only in isSelected or isViewMoreItem
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as FilterItem

        if (name != other.name) return false
        if (id != other.id) return false

        return true
    }

    /**
     * Mixes only name and id, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    /**
     * Writes name, id, then the two booleans as 1 or 0; createFromParcel reads them back in the
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(id)
        out.writeInt(if (isSelected) 1 else 0)
        out.writeInt(if (isViewMoreItem) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterItem> = object :
            Parcelable.Creator<FilterItem> {
            override fun createFromParcel(source: Parcel): FilterItem {
                return FilterItem(
                    source.readString(), source.readString(), source.readInt() != 0,
                    source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<FilterItem?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * Filter uses this id after resetSelection and as its default selectedItemId.
         */
        const val CLEAN_FILTER_ITEM_ID = "-1"
        const val VIEW_MORE_ITEM_ID = "-2"
    }
}
