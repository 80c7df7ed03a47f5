/*
 * Implements TokenPushApi by forwarding each call, arguments unchanged, to a Retrofit proxy built
 * lazily from the inherited adapterV4 on first use. The returned Call objects are not run here, so
 * callers decide whether to enqueue or execute them.
 */
package app.pushtoken

import com.galtetro.app.api.BaseService
import app.auth.SendTokenResponse
import com.galtetro.app.data.pushtoken.api.TokenPushApi
import com.galtetro.core.common.model.ApiResponse
import retrofit2.Call

class TokenPushService : BaseService(), TokenPushApi {
    private val api by lazy { adapterV4.create(TokenPushApi::class.java) }

    override fun deleteToken(userId: Long, tokenId: Long): Call<ApiResponse> = api.deleteToken(userId, tokenId)

    override fun setToken(
        userId: Long,
        token: String,
        type: String,
        device: String
    ): Call<SendTokenResponse> = api.setToken(userId, token, type, device)

    override fun updateToken(userId: Long, token: String, tokenId: Long): Call<ApiResponse> = api.updateToken(userId, token, tokenId)
}
