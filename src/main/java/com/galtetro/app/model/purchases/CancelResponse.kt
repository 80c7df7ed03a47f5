/*
 * Holds the result of a cancellation check, which Gson fills from the canCancel, alreadyCanceled
 * and expirationDate keys, and formats the optional expiration timestamp as text.
 */
package com.galtetro.app.model.purchases

import com.galtetro.core.common.model.ApiResponse
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class CancelResponse(
    @SerializedName("canCancel")
    var canCancel: Boolean,
    @SerializedName("alreadyCanceled")
    var alreadyCancelled: Boolean,
    @SerializedName("expirationDate")
    var expirationDate: Long? = null
) : ApiResponse() {

    /**
     * @return Returns expirationDate in the desired format.
     * @param pattern Specify the desired format ex: dd-MMM-yyyy
     */
    fun getExpirationDate(pattern: String): String {
        var retVal = ""
        this.expirationDate?.let {
            // The timestamp is taken as seconds and multiplied by 1000 to get Date milliseconds. A
            // null expirationDate leaves the empty string as the result.
            retVal = SimpleDateFormat(pattern, Locale.getDefault()).format(
                Date(
                    it.toLong() * 1000
                )
            )
        }
        return retVal
    }
}
