/*
 * Posts a podcast subscription to the remote JSON API through a Retrofit interface. Once the
 * server returns a positive id, it stores the podcast and a matching Subscription record locally.
 * The constructor builds the Retrofit service from the base adapter. addSuscription chains the
 * network call, the check of the reply, the local save and the thread switch into one Observable
 * that callers subscribe to.
 */
package com.galtetro.app.api.podcast;

import com.galtetro.app.api.BaseService;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Subscription;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddSubscriptionService extends BaseService {

    interface Service {

        @GET("?function=getSuscriptions&format=json")
        Call<List<Subscription>> getSuscriptions(@Query("session") long session);

        @FormUrlEncoded
        @POST("?function=addSuscription&format=json")
        Observable<Response> addSuscription(@Field("idPodcast") long id, @Field("session") long session);

    }

    /**
     * Reply body of addSuscription; id carries the server-side subscription id that is stored with
     * the local Subscription.
     */
    public static class Response implements StatusResponse {
        long id;
        Stat stat;
        ResponseStatus status;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public Stat getStat() {
            return stat;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }


    private Service mService;

    public AddSubscriptionService() {
        this.mService = getAdapter().create(Service.class);
    }

    public Observable<Response> addSuscription(Podcast podcast, long session) {
        if (podcast != null) {
            // The request is subscribed on the io scheduler. A reply that is null or has id 0 or
            // below is filtered out, so it ends as the IOException from switchIfEmpty instead of a
            // saved subscription. The save in doOnNext comes before observeOn, so it runs before
            // delivery moves to the main thread.
            return mService.addSuscription(podcast.getId(), session)
                    .subscribeOn(Schedulers.io())
                    .filter(response -> response != null && response.getId() > 0)
                    .doOnNext(response -> saveSubscription(response.id, podcast))
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchIfEmpty(Observable.error(new IOException("Response error")));
        } else {
            // With a null podcast the stream completes at once, with no item and no error.
            return Observable.empty();
        }
    }

    /**
     * Any exception while saving is printed and swallowed, so the Observable still emits the
     * response even if nothing was stored.
     */
    private void saveSubscription(long subscriptionId, Podcast podcast){
        try {
            podcast.save();
            Subscription subscription = new Subscription();
            subscription.setPodcast(podcast);
            subscription.setSubscriptionId(subscriptionId);
            subscription.setUpdatevalue(podcast.getUpdateValue());
            subscription.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
