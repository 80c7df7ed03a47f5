/*
 * Represents one explore topic as an ActiveAndroid row, a Gson object and a Parcelable. It has a
 * title, a resizable image name, an ordering value and a nested CategoryNavigationDto. The
 * navigation column is a foreign key to that table, and the JSON key action fills it. Getters turn
 * null text into empty strings, and navigationOrDefault supplies a placeholder when no navigation
 * is set. writeToParcel and CREATOR share one flat layout, with the nested navigation written
 * inline.
 */
package com.galtetro.app.topic.data.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName
import com.galtetro.core.navigation.data.model.NavigationType

@Table(id = "_id", name = "ExploreTopicDto")
data class ExploreTopicDto(
    @Column(name = "title")
    @SerializedName("title")
    private var _title: String? = null,
    @Column(name = "resizableImage")
    @SerializedName("resizableImage")
    private var _resizableImage: String? = null,
    @Column(name = "apiOrder")
    private var _apiOrder: Int? = null,
    @Column(
        name = "navigation",
        index = true,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        onDelete = Column.ForeignKeyAction.SET_NULL
    )
    @SerializedName("action")
    private var _navigation: CategoryNavigationDto? = null,
) : Model(), Parcelable {

    val title get() = _title.orEmpty()

    val resizableImage get() = _resizableImage.orEmpty()

    val navigation get() = _navigation

    var apiOrder: Int?
        get() = _apiOrder
        set(apiOrder) {
            this._apiOrder = apiOrder
        }

    override fun hashCode(): Int {
        // Same folding as Category: the id's high and low 32 bits are xored and truncated, and a
        // null id adds 0.
        return 31 * super.hashCode() + (id?.let { it xor it.ushr(32) } ?: 0L).toInt()
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
            (other != null && this::class.java == other.javaClass && id != null && id == (other as ExploreTopicDto).id)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(_title)
            writeString(_resizableImage)
            _apiOrder?.let {
                writeInt(1)
                writeInt(it)
            } ?: run {
                writeInt(0)
            }
            _navigation?.let {
                writeInt(1)
                // Written inline with writeToParcel rather than writeParcelable, so no class name
                // precedes it. The reader must therefore call CategoryNavigationDto.CREATOR
                // directly.
                it.writeToParcel(out, flags)
            } ?: run {
                writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * When navigation is null, builds a new unsaved placeholder on each call; the placeholder is
     * not stored in _navigation.
     */
    val navigationOrDefault get() = navigation ?: CategoryNavigationDto("", "", NavigationType.NONE)

    companion object {

        const val API_ORDER_COLUMN = "apiOrder"

        @JvmField
        val CREATOR: Parcelable.Creator<ExploreTopicDto> =
            object : Parcelable.Creator<ExploreTopicDto> {
                override fun createFromParcel(parcel: Parcel): ExploreTopicDto {
                    return with(parcel) {
                        ExploreTopicDto(
                            readString(),
                            readString(),
                            when {
                                // Each presence flag is consumed before its value. A topic with no
                                // order and no navigation reads as title, image, 0, 0.
                                readInt() == 0 -> {
                                    null
                                }
                                else -> {
                                    readInt()
                                }
                            },
                            when {
                                readInt() == 0 -> {
                                    null
                                }
                                else -> {
                                    CategoryNavigationDto.CREATOR.createFromParcel(parcel)
                                }
                            }
                        )
                    }
                }

                override fun newArray(size: Int): Array<ExploreTopicDto?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
