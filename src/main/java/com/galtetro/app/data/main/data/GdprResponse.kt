package com.galtetro.app.data.main.data

import android.content.Context
import com.galtetro.app.R
import com.google.gson.annotations.SerializedName

/**
 * The privacy (GDPR) notice that GdprActivity shows, as the server sends it ("legalConditions")
 * and as AppPreferences keeps it. Every field defaults to empty, so a missing one reads as "".
 */
data class GdprResponse(
    @SerializedName("title") var title: String = "",
    @SerializedName("subtitle") var subtitle: String = "",
    @SerializedName("body") var body: String = "",
    @SerializedName("footer") var footer: String = "",
    @SerializedName("link") var link: String = "",
    @SerializedName("linkText") var linkText: String = ""
) {
    companion object {
        /** The notice shipped with the app, used until the server's has been stored. */
        @JvmStatic
        fun loadDefault(context: Context): GdprResponse = GdprResponse(
            title = context.getString(R.string.gdpr_title),
            body = context.getString(R.string.gdpr_dialog_body),
            linkText = context.getString(R.string.gdpr_read_more_link)
        )
    }
}
