/*
 * Holds one dynamic alert's content as an ActiveAndroid table row and as a Parcelable: head image,
 * title icon, texts, buttons, close capping and closed state. Strings go into the parcel directly,
 * since writeString and readString carry null themselves. Every other nullable field is written as
 * an int presence marker (0 for null, 1 otherwise) followed by its value. The CREATOR reads the
 * fields back in exactly the order writeToParcel writes them, so the two must always change
 * together.
 */
package com.galtetro.app.dynamiccontent.data.model.alertmodels

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import dynamiccontent.DynamicItem

@Table(name = "DynamicAlertDto", id = "_id")
data class DynamicAlertDto(
    @Column(name = COLUMN_ITEM_ID)
    var itemId: String? = null,

    @Column(name = COLUMN_CLOSE_BUTTON_CAPPING)
    var capping: Long? = null,

    @Column(name = COLUMN_HEAD_IMAGE_SIZE)
    var imageSize: AlertResponse.ImageSize? = null,

    @Column(name = COLUMN_HEAD_IMAGE_URI)
    var headImageUri: String? = null,

    @Column(name = COLUMN_TITLE_ICON_URI)
    var titleIconUri: String? = null,

    @Column(name = COLUMN_TITLE_ICON_SIZE)
    var titleIconSize: AlertResponse.ImageSize? = null,

    @Column(name = COLUMN_TITLE_TEXT)
    var titleText: String? = null,

    @Column(name = COLUMN_DESCRIPTION_TEXT)
    var descriptionText: String? = null,

    @Column(name = COLUMN_BUTTONS)
    var buttons: List<DynamicAlertButtonsDto>? = null,

    @Column(name = COLUMN_CLOSED)
    var closed: Boolean? = null
) : Model(), Parcelable, DynamicItem {
    companion object {
        const val COLUMN_ITEM_ID = "item_id"
        const val COLUMN_CLOSED = "closed"
        const val COLUMN_CLOSE_BUTTON_CAPPING = "close_button_capping"
        const val COLUMN_BUTTONS = "buttons"
        const val COLUMN_DESCRIPTION_TEXT = "description_text"
        const val COLUMN_TITLE_TEXT = "title_text"
        const val COLUMN_TITLE_ICON_URI = "title_icon_uri"
        const val COLUMN_TITLE_ICON_SIZE = "title_icon_size"
        const val COLUMN_HEAD_IMAGE_SIZE = "head_image_size"
        const val COLUMN_HEAD_IMAGE_URI = "head_image_uri"
        @JvmField
        val CREATOR = object : Parcelable.Creator<DynamicAlertDto> {

            // Arguments follow the constructor's positional order, which must match the write
            // order; one skipped or swapped read shifts every later field.
            override fun createFromParcel(parcel: Parcel) = DynamicAlertDto(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else AlertResponse.ImageSize.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else AlertResponse.ImageSize.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else mutableListOf<DynamicAlertButtonsDto>().apply {
                    // The count written after the presence marker tells how many button payloads
                    // follow, each read by the button's own creator.
                    val size = parcel.readInt()
                    for(i in 0 until size) {
                        add(parcelableCreator<DynamicAlertButtonsDto>().createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
            override fun newArray(size: Int): Array<DynamicAlertDto?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(itemId)
            // Null writes only the 0 marker and no long, matching the reader, which skips readLong
            // when it sees 0.
            if(capping == null) writeInt(0) else {
                writeInt(1)
                writeLong(capping!!)
            }
            if(imageSize == null) writeInt(0) else {
                writeInt(1)
                writeString(imageSize!!.name)
            }
            writeString(headImageUri)
            writeString(titleIconUri)
            if(titleIconSize == null) writeInt(0) else {
                writeInt(1)
                writeString(titleIconSize!!.name)
            }
            writeString(titleText)
            writeString(descriptionText)
            // For two buttons this writes 1, then 2, then each button's own payload in list order.
            if(buttons == null) writeInt(0) else {
                writeInt(1)
                writeInt(buttons!!.size)
                for(item in buttons!!) {
                    item.writeToParcel(parcel, flags)
                }
            }
            if(closed == null) writeInt(0) else {
                writeInt(1)
                writeInt(if(closed!!) 1 else 0)
            }
        }

    }
}
