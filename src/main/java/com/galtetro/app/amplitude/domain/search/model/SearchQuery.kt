/*
 * Holds a search text, its SearchType, an optional order and five optional counts, and can cross
 * process boundaries as a Parcelable. equals and hashCode compare every field, while toString
 * prints only the query, type and order. writeToParcel and SearchQueryCreator share one field
 * order, in which each nullable Int is preceded by a presence flag, so the two must change
 * together.
 */
package com.galtetro.app.amplitude.domain.search.model

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.SearchType

class SearchQuery(
    val query: String,
    val type: SearchType,
    val order: Int? = null,
    var firstCount: Int? = null,
    var secondCount: Int? = null,
    var thirdCount: Int? = null,
    var fourthCount: Int? = null,
    var fifthCount: Int? = null
) : Parcelable {

    // Sum of all counts, or null when the sum is zero.
    fun totalCount(): Int? {
        val sum = (firstCount ?: 0) + (secondCount ?: 0) +
                (thirdCount ?: 0) + (fourthCount ?: 0) + (fifthCount ?: 0)
        // A null count adds 0. For counts 2, null and 3 the result is 5. When every count is null
        // the sum is 0, so the method returns null.
        return if (sum == 0) null else sum
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The mutable counts take part in equality and hashing. A query held in a hash-based
     * collection must therefore keep its counts unchanged while stored.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is SearchQuery -> return false

            query != other.query -> return false
            type != other.type -> return false
            order != other.order -> return false
            firstCount != other.firstCount -> return false
            secondCount != other.secondCount -> return false
            thirdCount != other.thirdCount -> return false
            fourthCount != other.fourthCount -> return false
            fifthCount != other.fifthCount -> return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = query.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (order?.hashCode() ?: 0)
        result = 31 * result + (firstCount?.hashCode() ?: 0)
        result = 31 * result + (secondCount?.hashCode() ?: 0)
        result = 31 * result + (thirdCount?.hashCode() ?: 0)
        result = 31 * result + (fourthCount?.hashCode() ?: 0)
        result = 31 * result + (fifthCount?.hashCode() ?: 0)
        return result
    }

    /**
     * The counts are left out here, so two unequal queries can print the same text.
     */
    override fun toString(): String {
        return "query:$query type:$type order:$order"
    }

    /**
     * The layout is: query, type name, then for each of order and the five counts an int flag of 0
     * or 1, followed by the value only when the flag is 1. For example, order = null and
     * firstCount = 4 write 0, then 1, 4.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(query)
        out.writeString(type.name)
        if (order == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(order)
        }
        if (firstCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The counts are var properties, so Kotlin cannot smart-cast them after the null
            // check, and the !! is needed. order is a val and needs none.
            out.writeInt(firstCount!!)
        }
        if (secondCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(secondCount!!)
        }
        if (thirdCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(thirdCount!!)
        }
        if (fourthCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(fourthCount!!)
        }
        if (fifthCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(fifthCount!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchQuery> = SearchQueryCreator()
    }

    class SearchQueryCreator : Parcelable.Creator<SearchQuery> {
        override fun createFromParcel(parcel: Parcel): SearchQuery {
            // Kotlin evaluates arguments left to right, so each flag read is followed at once by
            // its value read, in the same order writeToParcel uses. valueOf throws
            // IllegalArgumentException if the stored type name no longer matches a constant.
            return SearchQuery(parcel.readString()!!, SearchType.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<SearchQuery?> {
            return Array(size) { null }
        }
    }
}
