/*
 * Describes one custom carousel item: id, image, title, subtitle, navigation action and tracking
 * event. Gson fills it from JSON, the ORM stores it in a table named differently from the class,
 * and Android parcels it between components. Navigation is stored as a foreign-key column, while
 * trackingEvent has no Column annotation, so the ORM does not persist it. As a DynamicItem and
 * AssociatedContent, it exposes its item id, row id and title to callers.
 */
package com.galtetro.app.dynamiccontent.data.model

import android.os.Parcel
import android.os.Parcelable
import app.analytics3.AssociatedContent
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.model.TrackingEvent
import dynamiccontent.DynamicItem
import com.google.gson.annotations.SerializedName

@Table(name = "CarouselPillDto", id = "_id")
data class CustomItemDto(
    @Column
    @SerializedName("item_id")
    var itemId: String? = null,
    @Column
    @SerializedName("image")
    var image: String? = null,
    @Column
    @SerializedName("title")
    var title: String? = null,
    @Column
    @SerializedName("subtitle")
    var subtitle: String? = null,
    @Column(
        name = NAVIGATION_COLUMN,
        onDelete = Column.ForeignKeyAction.SET_NULL,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        index = true
    )
    @SerializedName("action")
    var navigation: CarouselPillNavigation? = null,
    @SerializedName("featuredContent")
    var trackingEvent: TrackingEvent? = null
) : Model(), Parcelable, DynamicItem, AssociatedContent {

    /**
     * A null itemId yields an empty string rather than null.
     */
    override fun getAssociatedId(): String = itemId.orEmpty()

    override fun getAssociatedLongId(): Long = id
    override fun debugReference(): String = title.orEmpty()
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(itemId)
            writeString(image)
            writeString(title)
            writeString(subtitle)
            // Each nullable parcelable is preceded by a presence flag
            navigation?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            trackingEvent?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Names the navigation foreign-key column. Deleting the referenced navigation row sets
         * this column to null, and changes to that row's id cascade here.
         */
        const val NAVIGATION_COLUMN = "navigation_item"

        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomItemDto> {
            override fun createFromParcel(parcel: Parcel): CustomItemDto {
                // Argument order mirrors writeToParcel: four strings, then the flag-guarded
                // navigation and tracking event, each read through its own CREATOR.
                return CustomItemDto(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else CarouselPillNavigation.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else TrackingEvent.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<out CustomItemDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
