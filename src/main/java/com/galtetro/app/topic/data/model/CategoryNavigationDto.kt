/*
 * Describes a navigation target, made of a title, a uri and a NavigationType, stored as an
 * ActiveAndroid row, filled by Gson and passed in parcels. Persistence and parsing work on the
 * nullable fields. The getters default to empty strings and NavigationType.NONE. CREATOR reads the
 * parcel layout in the same order writeToParcel writes it, and ExploreTopicDto embeds this layout
 * inline in its own parcel.
 */
package com.galtetro.app.topic.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName
import com.galtetro.core.navigation.data.model.NavigationType

@Table(id = "_id", name = "CategoryNavigationDto")
data class CategoryNavigationDto(
    @SerializedName("title")
    @Column(name = "title")
    private var _title: String? = null,
    @SerializedName("uri")
    @Column(name = "uri")
    private var _uri: String? = null,
    @SerializedName("type")
    @Column(name = "type")
    private var _navigationType: NavigationType? = null,
) : Model(), Parcelable {

    val title get() = _title.orEmpty()

    val uri get() = _uri.orEmpty()

    val navigationType get() = _navigationType ?: NavigationType.NONE

    override fun hashCode(): Int {
        // Adds 1 for an unsaved row. Otherwise Long.hashCode folds the id, so id 5 contributes 5.
        return 31 * super.hashCode() + if (id == null) 1 else id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
            (other != null && CategoryNavigationDto::class.java == other.javaClass && id != null &&
                id == (other as CategoryNavigationDto).id)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(_title)
            writeString(_uri)
            // The enum is written by name behind a presence flag; a null type writes only 0.
            _navigationType?.let {
                writeInt(1)
                writeString(it.name)
            } ?: run {
                writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CategoryNavigationDto> =
            object : Parcelable.Creator<CategoryNavigationDto> {
                override fun createFromParcel(parcel: Parcel): CategoryNavigationDto {
                    return with(parcel) {
                        CategoryNavigationDto(
                            readString(),
                            readString(),
                            when {
                                readInt() == 0 -> {
                                    null
                                }
                                else -> {
                                    // valueOf throws for a name that matches no constant. The name
                                    // read here must therefore still be a NavigationType constant
                                    // when the parcel is read.
                                    NavigationType.valueOf(readString().orEmpty())
                                }
                            }
                        )
                    }
                }

                override fun newArray(size: Int): Array<CategoryNavigationDto?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
