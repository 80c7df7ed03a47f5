/*
 * Holds the filters of a smart list (id, name, content source, selected subscription strings,
 * keyword, subcategory, duration and language) and makes them Parcelable. writeToParcel and
 * createFromParcel must keep the same field order, because the parcel stores bare values with no
 * field tags. Nullable fields that have no null form in the parcel get a leading 0 or 1 marker,
 * and each enum is stored by its constant name.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable

data class SmartListConfiguration (
        var id: Long? = 0L,
        var name: String? = null,
        var contentFrom: ContentFromSmartListFilter? = null,
        var subscriptionSelected: MutableList<String> = mutableListOf<String>(),
        var keyword: String? = null,
        var subcategory: StaticCategoriesEnum? = null,
        var duration: AudioDurationSmartListFilter? = null,
        var language: LanguageSmartListFilter? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0 marker means null; a 1 marker is followed by the value, so id 5 writes 1 and then
        // 5L.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        parcel.writeString(name)
        if (contentFrom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum is stored by its name, so the reader can rebuild it with valueOf.
            parcel.writeString(contentFrom!!.name)
        }
        parcel.writeStringList(subscriptionSelected)
        parcel.writeString(keyword)
        if (subcategory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(subcategory!!.name)
        }
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(duration!!.name)
        }
        if (language == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(language!!.name)
        }
    }

    class Creator : Parcelable.Creator<SmartListConfiguration> {
        /**
         * valueOf throws IllegalArgumentException if a stored name matches no constant of its
         * enum.
         */
        override fun createFromParcel(parcel: Parcel) =
            with(parcel) {
                // Kotlin evaluates these arguments left to right, so each readInt marker is read
                // just before its value, matching the write order.
                SmartListConfiguration(
                        if (readInt() == 0) null else readLong(),
                        readString(),
                        if (readInt() == 0) null else ContentFromSmartListFilter.valueOf(readString()),
                        createStringArrayList(),
                        readString(),
                        if (readInt() == 0) null else StaticCategoriesEnum.valueOf(readString()),
                        if (readInt() == 0) null else AudioDurationSmartListFilter.valueOf(readString()),
                        if (readInt() == 0) null else LanguageSmartListFilter.valueOf(readString())
                )
            }

        override fun newArray(size: Int): Array<SmartListConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmartListConfiguration> = Creator()
    }
}
