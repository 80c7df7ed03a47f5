/*
 * Offers the radio server calls as RxJava streams rather than queued jobs: liking, unliking,
 * listing favourites and fetching one radio's details. Each call reads the current session from
 * UserPreferences when it is made and goes through the inner Retrofit Service, whose like and
 * unlike endpoints reuse the job classes' Response types. The like and unlike methods turn a
 * non-OK stat into an IOException error, so subscribers see either success or error. These methods
 * change no local rows.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.BaseService;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.Stat;
import com.galtetro.core.user.UserPreferences;

import io.reactivex.Single;

import java.io.IOException;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;
import javax.inject.Inject;

public class RadioService extends BaseService {


    @Inject Context mContext;
    @Inject UserPreferences mPrefs;
    private Service mService = getAdapter(mContext).create(RadioService.Service.class);

    /**
     * Injects mContext and mPrefs through the application's component, so the given context's
     * application must be a GaltetroApplication or the cast throws.
     */
    public RadioService(Context context) {
        ((GaltetroApplication) context.getApplicationContext()).getAppComponent().inject(this);
    }

    public RadioService() {
        // Dagger
    }

    public Single<Radio> addRadioToLike(Radio radio) {
        // On Stat.OK the caller gets back the same Radio it passed in, not data from the server;
        // any other stat becomes an IOException whose message includes that stat.
        return mService.addToLike(mPrefs.getSession(), radio.getId())
                .flatMap(response -> {
                    if (response.getStat() == Stat.OK) {
                        return Single.just(radio);
                    }

                    return Single.error(new IOException("Error: " + response.getStat()));
                });
    }

    public Single<List<Radio>> getFavouritesRadios() {
        return mService.getFavouritesRadios(mPrefs.getSession());
    }

    public Observable<Radio> getRadioInfo(long radioId) {
        // This endpoint takes the session as a string query value, while the others take it as a
        // long.
        String session = String.valueOf(mPrefs.getSession());
        // The request runs on the io scheduler and delivers on the main thread. Null items are
        // dropped, and if no non-null item arrives before completion the stream ends with an
        // IOException instead of completing empty.
        return mService.getRadioInfo(radioId, session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null)
                .switchIfEmpty(Observable.error(new IOException("Response error")));
    }

    public Single<Radio> removeRadioFromLike(Radio radio) {
        return mService.deleteFromLike(mPrefs.getSession(), radio.getId())
                .flatMap(response -> {
                    if (response.getStat() == Stat.OK) {
                        return Single.just(radio);
                    }

                    return Single.error(new IOException("Error: " + response.getStat()));
                });
    }

    /**
     * Package-private Retrofit interface: each path is a query string naming the server function,
     * and the POST calls send session and idRadio as form fields.
     */
    interface Service {

        @GET("?function=getFavouriteRadios&format=json")
        Single<List<Radio>> getFavouritesRadios(@Query("session") long session);

        @FormUrlEncoded
        @POST("?function=addFavouriteRadio&format=json")
        Single<AddRadioToLikeJob.Response> addToLike(@Field("session") long session,
                                                     @Field("idRadio") long idRadio);

        @FormUrlEncoded
        @POST("?function=deleteFavouriteRadio&format=json")
        Single<DeleteRadioFromLikeJob.Response> deleteFromLike(@Field("session") long session,
                                                               @Field("idRadio") long idRadio);

        @GET("?function=getRadioInfo&format=json")
        Observable<Radio> getRadioInfo(@Query("idRadio") long radioId,
                                       @Query("session") String session);


    }
}
