/*
 * Exposes the server's purchase-contract endpoints as RxJava observables: setting up a contract
 * for a fixed product, activating it with a locator and receipt data, checking whether cancelling
 * is allowed, cancelling, and sending purchase log text. The constructor builds the Retrofit
 * Service once from BaseService's getAdapter. Each Observable method subscribes the call on the io
 * scheduler and flatMaps the reply through ContractResponse::parseResponse, so that method decides
 * what subscribers receive. The log call returns an io.reactivex Completable, while the others
 * return rx.Observable, and no scheduler is applied to it here. The Mock methods emit a fixed OK
 * response without contacting the server.
 */
package com.galtetro.app.api.purchases;

import android.content.Context;

import com.galtetro.app.api.BaseService;
import com.galtetro.app.model.purchases.ContractResponse;

import io.reactivex.Completable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PurchasesContractService extends BaseService {

    /**
     * Sent as productID by every setContract call.
     */
    private static final int PRODUCT_ID = 191;

    private Service mService;

    /**
     * Service's constructor
     */
    public PurchasesContractService(Context context) {
        mService = getAdapter(context).create(Service.class);
    }

    /**
     * Call server to configure new contract.
     */
    public Observable<ContractResponse> setContract(long session) {
        // subscribeOn puts the request on the io scheduler. flatMap turns each reply into the
        // observable that parseResponse builds from it.
        return mService.setContract(PRODUCT_ID, session)
                .subscribeOn(Schedulers.io())
                .flatMap(ContractResponse::parseResponse);
    }

    /**
     * Activate a new contract.
     */
    public Observable<ContractResponse> activateContract(long userId, String subscriptionId, String txId) {
        // userId is posted as the session field, subscriptionId as locator, and txId as
        // receiptData.
        return mService.activateContract(userId, subscriptionId, txId)
                .subscribeOn(Schedulers.io())
                .flatMap(ContractResponse::parseResponse);
    }

    /**
     * Cancel a user's suscription.
     */
    public Observable<ContractResponse> cancelPremium(long subscriptionId) {
        // The argument named subscriptionId is posted as the session field. The constant 6 is sent
        // as productNumber, not the PRODUCT_ID used by setContract.
        return mService.cancelPremium(subscriptionId, 6)
                .subscribeOn(Schedulers.io())
                .flatMap(ContractResponse::parseResponse);
    }

    public Observable<ContractResponse> cancelPremiumMock(long subscriptionId) {
        // Emits a ContractResponse built from "OK" and null at once, with no network call.
        return Observable.just(new ContractResponse("OK", null));
    }

    /**
     * Check if a user can cancel the suscription.
     */
    public Observable<ContractResponse> canCancelPremium(long subscriptionId) {
        // Sends the same field mapping as cancelPremium, but to the checkCancelContract function.
        return mService.canCancelPremium(subscriptionId, 6)
                .subscribeOn(Schedulers.io())
                .flatMap(ContractResponse::parseResponse);
    }

    public Observable<ContractResponse> canCancelPremiumMock(long subscriptionId) {
        return Observable.just(new ContractResponse("OK", null));
    }

    /**
     * Send log info about purchase process
     */
    public Completable sendPurchaseLog(long sessionId, String log) {
        // Returned as is, with no scheduler and no parseResponse step, so subscribers see only
        // completion or the call's error.
        return mService.setPurchaseLog(sessionId, log);
    }

    /**
     * Retrofit form POSTs. The function query parameter selects the server operation.
     */
    interface Service {
        @FormUrlEncoded
        @POST("?function=setContract&format=json")
        Observable<ContractResponse> setContract(@Field("productID") int idProduct, @Field("session") long idUserSession);

        @FormUrlEncoded
        @POST("?function=activateContract&format=json")
        Observable<ContractResponse> activateContract(@Field("session") long idUserSession, @Field("locator") String subscriptionId, @Field("receiptData") String txId);

        @FormUrlEncoded
        @POST("?function=cancelContract&format=json")
        Observable<ContractResponse> cancelPremium(@Field("session") long idUserSession, @Field("productNumber") int idProduct);

        @FormUrlEncoded
        @POST("?function=checkCancelContract&format=json")
        Observable<ContractResponse> canCancelPremium(@Field("session") long idUserSession, @Field("productNumber") int idProduct);

        @FormUrlEncoded
        @POST("?function=setPurchaseLog&format=json")
        Completable setPurchaseLog(@Field("session") long sessionId, @Field("info") String log);
    }
}
