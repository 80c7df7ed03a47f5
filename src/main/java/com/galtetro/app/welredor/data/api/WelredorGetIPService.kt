/*
 * Builds a JSON request listing the caller's identifiers and posts it once to the Welredor
 * endpoint, through a Retrofit service created lazily from retrofitFactory.adapterWelredor.
 * sendIpData turns its four strings into a RequestBodyModel with buildRequestBody, runs the call
 * on the IO scheduler and handles the result on the Android main thread. Both outcomes are only
 * logged and nothing is returned to the caller.
 */
package com.galtetro.app.welredor.data.api

import android.annotation.SuppressLint
import com.galtetro.app.api.RetrofitFactory
import logging.Logger
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

class WelredorGetIPService(
        private val retrofitFactory: RetrofitFactory,
) {

    /**
     * The Retrofit service is created on first use, so constructing this class does not touch
     * retrofitFactory.adapterWelredor.
     */
    @get:JvmName("serviceValue")
    private val service: Service by lazy {
        retrofitFactory.adapterWelredor.create(Service::class.java)
    }

    interface Service {
        /**
         * The relative path "." resolves to the base URL of the adapter the service was created
         * from.
         */
        @POST(".")
        fun sendData(@Body requestBody: RequestBodyModel): Single<Response<ResponseBody>>
    }

    data class RequestBodyModel(
            @SerializedName("data") val data: DataModel
    )

    data class DataModel(
            @SerializedName("platform") private val platform: String,
            @SerializedName("identifiers") val identifiers: MutableList<Identifier>
    )

    data class Identifier(
            @SerializedName("type") private val type: String,
            @SerializedName("id") private val id: String
    )

    private fun buildRequestBody(
            pid: String,
            deviceAdid: String,
            email: String,
            userId: String
    ): RequestBodyModel {
        /**
         * The publisher id always comes first and the user id second. Then the optional entries
         * follow. For example, an empty deviceAdid and a non-empty email give three entries:
         * mds_publisher_id, mds_user_id, mds_user_hem.
         */
        val requestBody = RequestBodyModel(
                data = DataModel(
                        platform = "galtetro.app",
                        identifiers = mutableListOf(
                                Identifier(
                                        "mds_publisher_id", pid
                                )
                        )
                )
        )

        requestBody.data.identifiers.add(Identifier("mds_user_id", userId))

        /**
         * An empty string counts as absent, so its entry is left out. pid and userId are added
         * even when empty.
         */
        if (deviceAdid.isNotEmpty()) {
            requestBody.data.identifiers.add(Identifier("device_adid", deviceAdid))
        }

        if (email.isNotEmpty()) {
            requestBody.data.identifiers.add(Identifier("mds_user_hem", email))
        }

        return requestBody
    }

    private fun getService(): Service {
        return service
    }

    /**
     * The Disposable returned by subscribe is not kept, so the call cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    fun sendIpData(
            pid: String,
            deviceAdid: String,
            email: String,
            userId: String,
    ) {
        Logger.info("TestingInitialize Sending IP Service")
        val requestBody = buildRequestBody(pid, deviceAdid, email, userId)
        getService().sendData(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // A non-2xx HTTP reply still arrives in this lambda as a Response. Only
                        // transport or conversion failures reach the second lambda, which prints
                        // to stdout rather than using Logger.
                        Logger.log(
                            "Welredor Get IP Service: " +
                                "Successful " + response.code()
                        )
                    } else {
                        Logger.info(
                            "Welredor Get IP Service: " +
                                "Error in Endpoint " + response.errorBody()
                        )
                    }
                }, { e ->
                    println(" Welredor Get IP Service: Error in Endpoint ${e.message}")
                })
    }

    companion object
}
