/*
 * Holds one filter's options and which of them is selected, and makes the filter Parcelable.
 * resetSelection marks the first item and clears the stored selection. writeToParcel and CREATOR
 * must read and write the fields in exactly the same sequence.
 */
package com.galtetro.app.data.filter.model

import android.os.Parcel
import android.os.Parcelable

@SuppressWarnings("MagicNumbers")
data class Filter(
    var name: String,
    var type: FilterType,
    var items: MutableList<FilterItem> = ArrayList(),
    var isDynamic: Boolean = false,
    var dynamicTerm: String? = null,
    var selectedItemPosition: Int = 0,
    var selectedItemId: String = "-1",
    var selectedItemName: String? = null
) : Parcelable {

    /**
     * True only when a selection name is stored; resetSelection clears it back to null.
     */
    fun hasDefaultSelectedItem(): Boolean {
        return selectedItemName != null
    }

    /**
     * Does nothing on an empty list; otherwise it treats items[0] as the clean item and sets the
     * id to "-1", which matches the constructor default.
     */
    fun resetSelection() {
        if (items.isNotEmpty()) {
            items.forEach { it.isSelected = false }
            items[0].isSelected = true

            selectedItemPosition = 0
            selectedItemId = FilterItem.CLEAN_FILTER_ITEM_ID
            selectedItemName = null
        }
    }

    override fun describeContents() = 0

    /**
     * Booleans are written as ints, the type by its enum name, and the item count before the
     * items. For example, a filter with 2 items writes name, type, 2, item0, item1, flag, term,
     * position, id, selectedName.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(type.name)
        out.writeInt(items.size)
        items.forEach { it.writeToParcel(out, flags) }
        out.writeInt(if (isDynamic) 1 else 0)
        out.writeString(dynamicTerm)
        out.writeInt(selectedItemPosition)
        out.writeString(selectedItemId)
        out.writeString(selectedItemName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Filter> = object :
            Parcelable.Creator<Filter> {
            override fun createFromParcel(source: Parcel): Filter {
                // Reads the fields in the order writeToParcel wrote them; a type name that no
                // longer exists makes valueOf throw.
                return Filter(
                    source.readString(),
                    FilterType.valueOf(source.readString()),
                    // Item count is written before the items themselves
                    source.readInt().let { count ->
                        ArrayList<FilterItem>(count).apply {
                            repeat(count) {
                                this.add(FilterItem.CREATOR.createFromParcel(source))
                            }
                        }
                    },
                    source.readInt() != 0,
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<Filter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
