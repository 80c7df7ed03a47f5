/*
 * Holds the same campaign fields as the Campaign model but maps them to its own SearchCampaign
 * table. Nullable backing fields are filled from JSON and database columns, and they are read
 * through properties that turn null into an empty string. Equality uses the row id, Parcelable
 * support copies only the four text fields, and the companion builds a deep-linked carousel item
 * from a campaign.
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

@Table(name = "SearchCampaign", id = "_id")
data class SearchCampaign(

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
     * Returns "" instead of null; description, image and additionalImage behave the same way.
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

        other as SearchCampaign

        // Equality rests on the database id alone, so two rows with the same id but different text
        // are equal. An unsaved campaign (null id) equals only itself.
        return id != null && id == other.id
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    /**
     * The field order here must match the reads in createFromParcel, because changing one without
     * the other shifts values between fields.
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
        val CREATOR = object : Parcelable.Creator<SearchCampaign> {
            // Builds a new instance from the four strings alone, so the result carries no database
            // id and, by equals, matches no other campaign.
            override fun createFromParcel(parcel: Parcel): SearchCampaign {
                return SearchCampaign(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SearchCampaign?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Uses additionalImage as the item picture. The id fills both the item id string and the
         * deep link: id 7 gives "7" and a link ending in campaign-7, while an unsaved campaign
         * gives "null" in both places.
         */
        fun toCustomItemDto(campaign: SearchCampaign): CustomItemDto {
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
