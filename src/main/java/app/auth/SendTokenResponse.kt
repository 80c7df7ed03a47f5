/*
 * Gson-mapped API response carrying token_id, which stays -1 when absent.
 */
package app.auth

import com.galtetro.core.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class SendTokenResponse(

    @field:SerializedName("token_id")
    var tokenId: Long = -1L

) : ApiResponse()
