/*
 * Gets the podcasts the server recommends subscribing to for the current user and replaces the
 * PodcastRecommendedSubscriptions cache with them. It then hands them to listeners in a Response
 * marked SUCCESS. The list is not paged, so every successful call rewrites the whole cache. An
 * unsuccessful reply, an IOException and cancellation all go to handleError rather than notifying
 * ERROR directly.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.PodcastRecommendedSubscriptions;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Job that gets podcast recommended to user
 */
public class GetPodcastRecommendedSubscriptionsJob extends GaltetroJob<GetPodcastRecommendedSubscriptionsJob.Response> {

    public GetPodcastRecommendedSubscriptionsJob(Context context) {
        super(context);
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
            Call<ArrayList<Podcast>> call = service.getRecommendedSuscriptions(SessionProvider.getInstance(mContext).getSession(mContext));
            retrofit2.Response<ArrayList<Podcast>> retrofitResponse = call.execute();
            // Returning here leaves the cached recommendations untouched when the request fails.
            if (!retrofitResponse.isSuccessful()) {
                handleError(Response.class);
                return;
            }
            List<Podcast> podcasts = retrofitResponse.body();
            // The table is cleared before saving, so podcasts no longer recommended disappear from
            // the cache.
            PodcastRecommendedSubscriptions.clearTable();
            PodcastRecommendedSubscriptions.saveAll(podcasts);
            Response response = new Response();
            // The status is set on the Response as well as passed to notifyListeners, so a reader
            // of either sees SUCCESS.
            response.setStatus(ResponseStatus.SUCCESS);
            response.setPodcasts(podcasts);
            notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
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
        /**
         * Only the session is sent; the request carries no paging or filter.
         */
        @GET("?function=getRecommendedSuscriptions&format=json") Call<ArrayList<Podcast>> getRecommendedSuscriptions(
                @Query("session") long sessionId);
    }

    public static class Response implements StatusResponse {
        private List<Podcast> podcasts;
        private Stat stat;
        private ResponseStatus status;

        public List<Podcast> getPodcasts() {
            return podcasts;
        }

        public void setPodcasts(List<Podcast> podcasts) {
            this.podcasts = podcasts;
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
}
