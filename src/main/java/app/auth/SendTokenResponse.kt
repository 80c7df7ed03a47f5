package app.auth

import com.galtetro.core.common.model.ApiResponse
import ha.b_2

data class SendTokenResponse(

    @field:b_2("token_id")
    var tokenId: Long = -1L

) : ApiResponse()
