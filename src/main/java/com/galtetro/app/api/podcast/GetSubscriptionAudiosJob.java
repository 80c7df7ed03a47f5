/*
 * Fetches one page of audios for a subscription, filtered by read state, order, subcategory and
 * duration, and caches it in AudioSubscription under that subscription. runTask passes every
 * filter to the server, wipes the subscription's cached audios on page 1, saves the page and
 * notifies listeners with the list. An unsuccessful reply notifies ERROR; an IOException or
 * cancellation goes to handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioSubscription;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Subscription;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetSubscriptionAudiosJob extends GaltetroJob<GetSubscriptionAudiosJob.Response> {
    private int mPage;
    private Subscription mSubscription;
    /**
     * Stored as an int and autoboxed into the Integer query parameter, so unread is always sent,
     * never omitted.
     */
    private int mUnread;
    /**
     * Passed to the server as given; this class does not check its value.
     */
    private String mOrder;
    private Long mIdSubcategory;
    private Integer mDuration;

    public GetSubscriptionAudiosJob(Context context, int page, Subscription subscription, int unread, String order, Long idSubcategory, Integer duration) {
        super(context);
        mPage = page;
        mSubscription = subscription;
        mUnread = unread;
        mOrder = order;
        mIdSubcategory = idSubcategory;
        mDuration = duration;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            // A null subscription leaves idSuscription out of the query; mIdSubcategory and
            // mDuration are likewise dropped by Retrofit when null.
            Call<ArrayList<Audio>> call = service.getSuscriptionAudios(SessionProvider.getInstance(mContext).getSession(mContext), mPage, mSubscription != null ? mSubscription.getSubscriptionId() : null,
                    mUnread, mOrder, mIdSubcategory, mDuration);
            retrofit2.Response<ArrayList<Audio>> response = call.execute();
            if (response.isSuccessful()) {
                ArrayList<Audio> audios = response.body();
                // Page 1 starts the list over, so this subscription's cached audios are cleared;
                // later pages append to them.
                if(mPage == 1)
                    AudioSubscription.clearTable(mSubscription);
                // The same mSubscription is used for clearing and for saving, so the cache stays
                // grouped by subscription.
                AudioSubscription.saveAll(mContext, audios, mSubscription);
                Response data = new Response();
                data.setData(audios);
                notifyListeners(ResponseStatus.SUCCESS, data, Response.class);
            } else
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(Response.class);
    }

    interface Service {
        @GET("?function=getSuscriptionAudios&format=json")
        Call<ArrayList<Audio>> getSuscriptionAudios(
                @Query("session") long sessionId,
                @Query("page") int page,
                @Query("idSuscription") Long subscription,
                @Query("unread") Integer unread,
                @Query("order") String order,
                @Query("idSubcategory") Long idSubcategory,
                @Query("duration") Integer duration);
    }

    public static class Response implements StatusResponse {
        private ArrayList<Audio> data;
        private ResponseStatus status;

        public ArrayList<Audio> getData() {
            return data;
        }

        public void setData(ArrayList<Audio> data) {
            this.data = data;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }
}
