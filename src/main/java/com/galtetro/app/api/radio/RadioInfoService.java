/*
 * Fetches a radio's details by posting its id to the remote JSON API, running the call on the io
 * scheduler and delivering the result on the main thread.
 */
package com.galtetro.app.api.radio;

import com.galtetro.app.api.BaseService;
import com.galtetro.app.model.Radio;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RadioInfoService extends BaseService {

    interface Service {

        @FormUrlEncoded
        @POST("?function=getRadioInfo&format=json")
        Observable<Radio> getRadioInfo(@Field("idRadio") long radioId);

    }

    private Service mService;

    public RadioInfoService() {
        this.mService = getAdapter().create(Service.class);
    }

    public Observable<Radio> getRadioInfo(long id) {
        // A null reply is filtered out, and the resulting empty stream becomes an IOException, so
        // subscribers see an error rather than a silent completion.
        return mService.getRadioInfo(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(radio -> radio != null)
                .switchIfEmpty(Observable.error(new IOException("Response error")));
    }

}
