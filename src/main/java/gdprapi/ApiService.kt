package gdprapi

import com.galtetro.app.api.BaseService
import com.galtetro.app.core.exception.Failure
import either.Either
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import java.io.IOException

/**
 * Written for this build (the class was missing): the consent endpoint of the events API
 * (END_POINT_EVENTS + "consent"), to which GdprConsentUpdater posts the request GdprEventCache
 * built. The call runs on the caller's thread.
 */
class ApiService : BaseService() {

    private val service by lazy { adapterEvents.create(Service::class.java) }

    /**
     * Posts one consent with its headers; [sync] asks the server to apply it at once. Success once
     * the server took it, else the server's error or the network failure.
     */
    fun sendConsent(body: Map<String, Any>, headers: Map<String, String>, sync: Boolean): Either<Failure, Unit> =
        try {
            val response = service.sendConsent(body, headers, sync).execute()
            if (response.isSuccessful) Either.Success(Unit)
            else Either.Error(Failure.ServerError(Failure.ErrorModel(response.code(), response.message())))
        } catch (e: IOException) {
            Either.Error(Failure.Network())
        }

    interface Service {
        @POST("consent")
        fun sendConsent(
            @Body body: Map<String, @JvmSuppressWildcards Any>,
            @HeaderMap headers: Map<String, String>,
            @Query("sync") sync: Boolean
        ): Call<ResponseBody>
    }
}
