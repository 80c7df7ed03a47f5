/*
 * Holds the display and billing data for one purchasable product. It writes its Parcelable form by
 * hand so that it can be passed through a Parcel.
 */
package com.galtetro.app.premium.presentation.model

import android.os.Parcel
import android.os.Parcelable

data class ProductVo(
    val title: String,
    val subtitle: String,
    val terms: String,
    val screenTitle: String,
    val purchaseType: PurchaseTypeEnum,
    val contractId: Int,
    val sku: String,
    val highlighted: Boolean,
    val buttonTitle: String,
    val price: String,
    val alternativeTitle: String = "",
    val alternativeSubtitle: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the read order in ParcelCreator exactly, because moving one
     * field on either side shifts every later value. The enum is written as its name and the
     * Boolean as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(terms)
        out.writeString(screenTitle)
        out.writeString(purchaseType.name)
        out.writeInt(contractId)
        out.writeString(sku)
        out.writeInt(if (highlighted) 1 else 0)
        out.writeString(buttonTitle)
        out.writeString(price)
        out.writeString(alternativeTitle)
        out.writeString(alternativeSubtitle)
    }

    /**
     * Gives a short debug form such as "PLUS some_sku 7" and leaves out the display texts.
     */
    override fun toString(): String {
        return "${purchaseType} $sku $contractId"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductVo> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ProductVo> {
        override fun createFromParcel(parcel: Parcel): ProductVo {
            // Each readString is asserted non-null, which holds because writeToParcel writes only
            // non-null properties. valueOf throws if the stored name no longer matches a
            // PurchaseTypeEnum constant.
            val vo = ProductVo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                PurchaseTypeEnum.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
            return vo
        }

        override fun newArray(size: Int): Array<ProductVo?> {
            return arrayOfNulls(size)
        }
    }
}
