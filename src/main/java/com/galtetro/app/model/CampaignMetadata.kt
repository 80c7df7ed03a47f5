/*
 * Holds UTM campaign fields plus a cis value and a destination Uri. It is built either directly or
 * by parsing a referrer query string, and it is passed between Android components as a Parcelable.
 * getMap turns the fields that are set back into a key/value map.
 */
package com.galtetro.app.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class CampaignMetadata(
        var utmSource: String? = null,
        var utmCampaign: String? = null,
        var utmMedium: String? = null,
        var utmContent: String? = null,
        var utmTerm: String? = null,
        var cis: String? = null,
        var uriDestination: Uri? = null
) : Parcelable {

    /**
     * Parses "k=v&k=v" pairs: for "utm_source=x&utm_medium=cpc" it sets utmSource to x and
     * utmMedium to cpc. A pair without '=' maps to an empty value, and a repeated key keeps its
     * last value.
     */
    constructor(referrer: String) : this() {
        referrer.split("&").map { queryParameter ->
            queryParameter.split("=").let { (it.getOrNull(0) ?: "") to (it.getOrNull(1) ?: "") }
        }.toMap().let { referrerMap ->
            utmSource = referrerMap["utm_source"]
            utmMedium = referrerMap["utm_medium"]
            utmCampaign = referrerMap["utm_campaign"]
            // Only these four keys are read, so utmContent, cis and uriDestination stay null after
            // parsing.
            utmTerm = referrerMap["utm_term"]
        }
    }

    /**
     * cis and uriDestination are not checked, and empty strings count as unset.
     */
    fun isEmpty() = utmSource.isNullOrEmpty() && utmCampaign.isNullOrEmpty() && utmMedium.isNullOrEmpty() &&
            utmContent.isNullOrEmpty() && utmTerm.isNullOrEmpty()

    fun isCpc() = utmMedium == "cpc" || utmMedium == "(not%20set)"

    /**
     * Null fields are left out, but empty strings are put in.
     */
    fun getMap(): Map<String, String> = mutableMapOf<String, String>().apply {
        utmSource?.apply { put("utm_source", this) }
        utmMedium?.apply { put("utm_medium", this) }
        utmCampaign?.apply { put("utm_campaign", this) }
        utmContent?.apply { put("utm_content", this) }
        utmTerm?.apply { put("utm_term", this) }
    }

    override fun toString() = "$utmSource $utmMedium $utmContent $utmTerm cis:$cis uriDestination:$uriDestination isCpc=${isCpc()}"

    override fun describeContents() = 0

    /**
     * The field order here must match the reads in createFromParcel, because Parcel values are
     * read back by position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(utmSource)
            writeString(utmCampaign)
            writeString(utmMedium)
            writeString(utmContent)
            writeString(utmTerm)
            writeString(cis)
            writeParcelable(uriDestination, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CampaignMetadata> {
        override fun createFromParcel(parcel: Parcel): CampaignMetadata = CampaignMetadata(
                utmSource = parcel.readString(),
                utmCampaign = parcel.readString(),
                utmMedium = parcel.readString(),
                utmContent = parcel.readString(),
                utmTerm = parcel.readString(),
                cis = parcel.readString(),
                uriDestination = parcel.readParcelable(CampaignMetadata::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<CampaignMetadata?> = arrayOfNulls(size)
    }

}
