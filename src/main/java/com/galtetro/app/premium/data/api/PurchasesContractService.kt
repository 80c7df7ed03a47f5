/*
 * Offers RxJava wrappers over a Retrofit service, built lazily from adapterV4, that create and
 * activate contracts and log purchases. Both Single calls subscribe on the IO scheduler and go
 * through filterErrors with a predicate that flags responses carrying a non-blank errorcode.
 */
package com.galtetro.app.premium.data.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.purchases.ContractResponse
import com.galtetro.app.util.filterErrors
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class PurchasesContractService : BaseService() {
    /**
     * The service is created on first use, so adapterV4 is not touched until a call is made.
     */
    private val serviceLazy = lazy { adapterV4.create(Service::class.java) }

    private val service
        get() = serviceLazy.value

    /**
     * Returns true only when a response exists and its errorcode is non-blank. A null response, or
     * a null or blank code, gives false.
     */
    private object ErrorCodeCheck : (ContractResponse?) -> Boolean {
        override fun invoke(response: ContractResponse?): Boolean {
            return response?.errorcode?.isNotBlank() ?: false
        }
    }

    fun activateContract2(session: Long, locator: String, receipt: String): Single<ContractResponse> {
        return service.activateContract(session, locator, receipt)
                .subscribeOn(Schedulers.io())
                .filterErrors(ErrorCodeCheck)
    }

    /**
     * No scheduler or error filter is applied here, so the Completable runs wherever the caller
     * subscribes.
     */
    fun setPurchaseLog2(session: Long, info: String): Completable {
        return service.setPurchaseLog(session, info)
    }

    fun setContract2(session: Long, productId: Int): Single<ContractResponse> {
        // Swaps the argument order, because the service method takes productId first and then
        // session.
        return service.setContract(productId, session)
                .subscribeOn(Schedulers.io())
                .filterErrors(ContractErrorCheck)
    }

    /**
     * Applies the same test as ErrorCodeCheck: a non-blank errorcode marks the contract response
     * for filterErrors.
     */
    private object ContractErrorCheck : (ContractResponse?) -> Boolean {
        override fun invoke(response: ContractResponse?): Boolean {
            return response?.errorcode?.isNotBlank() ?: false
        }
    }

    interface Service {
        @POST("?function=activateContract&format=json")
        @FormUrlEncoded
        fun activateContract(
            @Field("session") session: Long,
            @Field("locator") locator: String,
            @Field("receiptData") receiptData: String
        ): Single<ContractResponse>

        @POST("?function=setPurchaseLog&format=json")
        @FormUrlEncoded
        fun setPurchaseLog(
            @Field("session") session: Long,
            @Field("info") info: String
        ): Completable

        @POST("?function=setContract&format=json")
        @FormUrlEncoded
        fun setContract(
            @Field("productID") productId: Int,
            @Field("session") session: Long
        ): Single<ContractResponse>

    }

}
