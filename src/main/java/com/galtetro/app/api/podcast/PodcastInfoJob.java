/*
 * Fetches details for the podcast id given at construction, saves the returned podcast locally,
 * and passes it to listeners inside a Response. runTask builds the Retrofit Service from the
 * inherited mAdapter, sends the id with the current session, and executes the call synchronously.
 * Success goes through notifyListeners. HTTP failures, IOExceptions and cancellation all go
 * through handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class PodcastInfoJob extends GaltetroJob<PodcastInfoJob.Response> {

    /**
     * Fixed at construction and sent as idPodcast on every run.
     */
    private long mPodcastId;

    public PodcastInfoJob(Context context, long podcastId) {
        super(context);
        mPodcastId = podcastId;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        Service service = mAdapter.create(Service.class);
        try {
            // The endpoint returns a list and only its first element is used; a non-2xx reply is
            // reported as an error.
            retrofit2.Response<ArrayList<Podcast>> httpResponse = service.getPodcastInfo(mPodcastId, SessionProvider.getInstance(mContext).getSession(mContext)).execute();
            if (!httpResponse.isSuccessful()) {
                handleError(Response.class);
                return;
            }
            ArrayList<Podcast> data = httpResponse.body();
            // An empty or null list still counts as SUCCESS, but listeners then get a null
            // Response rather than a Response with null data, so they must check for both.
            if  (data != null && data.size() > 0){
                Podcast podcast = data.get(0);
                // A null first element is not saved, yet it is still passed on as SUCCESS with
                // null data.
                if (podcast != null) {
                    podcast.save();
                }
                Response response = new Response();
                response.data = podcast;
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
            }
            else{
                notifyListeners(ResponseStatus.SUCCESS, null, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }


    /**
     * Holder for the podcast given to listeners. status is set through StatusResponse.
     */
    public static class Response implements StatusResponse{

        Podcast data;
        ResponseStatus status;

        public Podcast getData() {
            return data;
        }

        public void setData(Podcast data) {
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

    /**
     * The first long is sent as the idPodcast query parameter, whatever its Java name.
     */
    interface Service {
        @GET("?function=getPodcastInfo&format=json")
        retrofit2.Call<ArrayList<Podcast>> getPodcastInfo(@Query("idPodcast") long idSubscription, @Query("session") long session);
    }
}
