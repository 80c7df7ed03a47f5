/*
 * Holds a share action's title and URL in one class used three ways: Gson fills it from the JSON
 * keys title and uri, ActiveAndroid stores it in table ShareActionDto keyed by _id, and it passes
 * between Android components as a Parcelable. Public getters turn a null field into an empty
 * string.
 */
package com.galtetro.app.torlanor.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName

@Table(name = "ShareActionDto", id = "_id")
data class ShareActionDto(
    @SerializedName("title") @Column var _title: String? = null,
    @SerializedName("uri") @Column var _shareUrl: String? = null
) : Model(), Parcelable {

    val shareUrl
        get() = _shareUrl ?: ""

    val title
        get() = _title ?: ""

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShareActionDto> {
            // Reads the title and then the URL, the same order writeToParcel writes them; changing
            // the order on only one side would swap the two fields.
            override fun createFromParcel(parcel: Parcel) = ShareActionDto(
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<ShareActionDto?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(_title)
        writeString(_shareUrl)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || ShareActionDto::class.java != other.javaClass) return false
        // An instance that has not been saved yet never equals another one
        if (getId() == null || (other as ShareActionDto).getId() == null) return false
        // Only the URL is compared, taken through the data class's component2; hashCode uses
        // shareUrl, which maps null to an empty string, so instances that are equal still get the
        // same hash.
        val (_, _shareUrl1) = other as ShareActionDto
        return if (_shareUrl != _shareUrl1) false else true
    }

    override fun hashCode() = shareUrl.hashCode()
}
