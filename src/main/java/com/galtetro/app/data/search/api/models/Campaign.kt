/*
 * Describes a campaign row that is stored in the database, filled from JSON and passed between
 * Android components as a Parcelable. The nullable backing fields hold the stored or parsed
 * values, and the public properties return them with null turned into an empty string. Equality
 * and hashing rest on the row id held by the model base class. The companion turns a campaign into
 * a carousel item whose deep link is built from that id.
 */
package com.galtetro.app.data.search.api.models

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.dynamiccontent.data.model.CarouselPillNavigation
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.core.navigation.data.model.NavigationType
import com.google.gson.annotations.SerializedName

@Table(name = "Campaign", id = "_id")
data class Campaign(

        @Column(name = "title")
        @SerializedName("title")
        var _title: String? = null,

        @Column(name = "description")
        @SerializedName("description")
        var _description: String? = null,

        @Column(name = "image")
        @SerializedName("image")
        var _image: String? = null,

        @Column(name = "additionalImage")
        @SerializedName("additionalImage")
        var _additionalImage: String? = null

) : Model(), Parcelable {

    /**
     * Returns an empty string, never null, when the backing field is unset; description, image and
     * additionalImage follow the same rule.
     */
    val title: String
        get() = _title ?: ""

    val description: String
        get() = _description ?: ""

    val image: String
        get() = _image ?: ""

    val additionalImage: String
        get() = _additionalImage ?: ""

    // Two campaigns are equal when they share the database id.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Campaign

        // Both ids must be non-null, so an unsaved campaign equals only its own instance.
        return id != null && id == other.id
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    /**
     * Writes the four backing fields in a fixed order that createFromParcel reads back in the same
     * order; the database id is not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_title)
        parcel.writeString(_description)
        parcel.writeString(_image)
        parcel.writeString(_additionalImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Campaign> {
            override fun createFromParcel(parcel: Parcel): Campaign {
                return Campaign(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Campaign?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The database id fills both the item id string and the deep link suffix. A campaign with
         * id 42 yields item id "42" and a link ending in campaign-42. The picture comes from
         * additionalImage, not image.
         */
        fun toCustomItemDto(campaign: Campaign): CustomItemDto {
            return CustomItemDto(
                    campaign.id.toString(),
                    campaign.additionalImage,
                    campaign.title,
                    campaign.description,
                    CarouselPillNavigation(
                            "podcastapp://www.podcast-host.example/landing/campaign-${campaign.id}",
                            NavigationType.DEEPLINK
                    )
            ).also { it.id = campaign.id }
        }
    }
}
