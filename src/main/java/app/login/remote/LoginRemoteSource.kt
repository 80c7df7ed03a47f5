package app.login.remote

import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.login.data.api.LoginApi
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import retrofit2.Response

/**
 * Login remote data source for the api calls.
 */
class LoginRemoteSource(
        private val userPreferences: UserPreferences,
        private val retrofitFactory: RetrofitFactory
) {

    /**
     * Built on first use from the V4 Retrofit adapter; each call also sends the stored session.
     */
    private val loginApi by lazy { retrofitFactory.adapterV4.create(LoginApi::class.java) }

    /**
     * Requests a password recovery for the given email.
     */
    suspend fun recoverPassword2(email: String): Response<ApiResponse> =
            loginApi.recoverPassword(userPreferences.session, email)
}
