/*
 * Holds the data of one web-view action, with fields filled by Gson from the JSON keys named in
 * each SerializedName, and makes it Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel and WebViewActionDataCreator.createFromParcel must handle the fields in the same
 * order, because a Parcel holds values by position and not by name. Nullable numbers and flags are
 * written after a 0/1 presence flag. Strings go in directly. The nested CustomData is written
 * inline after its own flag and read back through its CREATOR.
 */
package com.galtetro.app.premium.presentation.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their JSON keys, such as "name" → productName and "type" →
 * errorType, so renaming a property is safe only if its SerializedName stays the same.
 */
data class WebViewActionData(
    @SerializedName("id") val id: Long?,
    @SerializedName("promotion") val promotion: Int?,
    @SerializedName("badge") val badge: String?,
    @SerializedName("name") val productName: String?,
    @SerializedName("priceText") val priceText: String?,
    @SerializedName("description") val productDescription: String?,
    @SerializedName("discountCode") val discountCode: String?,
    @SerializedName("productNumber") val productNumber: Int?,
    @SerializedName("oldPrice") val oldPrice: String?,
    @SerializedName("title") val messageTitle: String?,
    @SerializedName("text") val messageText: String?,
    @SerializedName("button") val messageButton: String?,
    @SerializedName("type") val errorType: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("context") val context: String?,
    @SerializedName("event") val event: String?,
    @SerializedName("closeAlert") val closeAlert: Boolean?,
    @SerializedName("customData") val customData: CustomData?
) : Parcelable {

    /**
     * Holds two nullable strings written in order, product then result, with no presence flags
     * because writeString and readString carry null themselves.
     */
    data class CustomData(
        @SerializedName("product") val product: String?,
        @SerializedName("result") val result: String?
    ) : Parcelable {

        class CustomDataCreator : Parcelable.Creator<CustomData> {
            /**
             * Reads product then result, the same order writeToParcel uses; swapping either side
             * would swap the two values.
             */
            override fun createFromParcel(parcel: Parcel) = CustomData(
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<CustomData?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CustomData> = CustomDataCreator()
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeString(product)
            writeString(result)
        }
    }

    /**
     * Lists the three event names BEGIN_CHECKOUT, END_CHECKOUT and PRESENT_OFFER.
     */
    enum class EventType {
        BEGIN_CHECKOUT, END_CHECKOUT, PRESENT_OFFER
    }

    override fun describeContents() = 0

    // Nullable values are preceded by a 0/1 presence flag
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {

        // With id = null this writes the single int 0. With id = 42 it writes 1 and then the long
        // 42.
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(id)
        }
        if (promotion == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(promotion)
        }
        writeString(badge)
        writeString(productName)
        writeString(priceText)
        writeString(productDescription)
        writeString(discountCode)
        if (productNumber == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(productNumber)
        }
        writeString(oldPrice)
        writeString(messageTitle)
        writeString(messageText)
        writeString(messageButton)
        writeString(errorType)
        writeString(url)
        writeString(image)
        writeString(context)
        writeString(event)
        // closeAlert takes two ints when present. false becomes 1, 0, which the reader turns back
        // into false because the flag is 1 and the value 0 gives readInt() != 0 == false.
        if (closeAlert == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (closeAlert == true) 1 else 0)
        }
        // The flag must come right before CustomData's two strings, because the reader calls
        // CustomData.CREATOR immediately after reading it.
        if (customData == null) {
            writeInt(0)
        } else {
            writeInt(1)
            customData.writeToParcel(this, flags)
        }
    }

    class WebViewActionDataCreator : Parcelable.Creator<WebViewActionData> {
        /**
         * Kotlin evaluates the arguments left to right, so each read takes the next value in the
         * same order writeToParcel wrote them, matching the constructor's parameter order.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            WebViewActionData(
                if (readInt() == 0) null else readLong(),
                if (readInt() == 0) null else readInt(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                if (readInt() == 0) null else readInt(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                if (readInt() == 0) null else readInt() != 0,
                if (readInt() != 0) CustomData.CREATOR.createFromParcel(this) else null
            )
        }

        override fun newArray(size: Int): Array<WebViewActionData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebViewActionData> = WebViewActionDataCreator()
    }
}
