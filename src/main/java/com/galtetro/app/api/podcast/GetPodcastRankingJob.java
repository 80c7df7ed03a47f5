/*
 * Fetches one page of the podcast ranking for an optional category or subcategory filter and
 * caches it in the PodcastRanking table. runTask decides which query parameter carries the filter
 * id and runs the request. It wipes the cache on page 1, saves the page, then notifies listeners
 * with a Response whose status is already SUCCESS. A missing body, an IOException or cancellation
 * all end in handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.PodcastRanking;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Job that obtain the podcast ranking for a given category and subcategory
 */
public class GetPodcastRankingJob extends GaltetroJob<GetPodcastRankingJob.Response> {
    private int mPage;
    private Category mCategoryFilter;

    public GetPodcastRankingJob(Context context, int page, Category category) {
        super(context);
        mCategoryFilter = category;
        mPage = page;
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
            List<Podcast> podcastsRanking;
            // a filter with subcategories is a category, otherwise it is a subcategory
            if (mCategoryFilter != null && mCategoryFilter.getSubCategories() != null)
                podcastsRanking = (List<Podcast>) service.getPodcastsRanking(SessionProvider.getInstance(mContext).getSession(mContext), mPage, mCategoryFilter.getId(), null).execute().body();
            else
                podcastsRanking = (List<Podcast>) service.getPodcastsRanking(SessionProvider.getInstance(mContext).getSession(mContext), mPage, null, mCategoryFilter != null ? mCategoryFilter.getId() : null).execute().body();
            // The HTTP status is not checked directly; Retrofit's body() is null for an
            // unsuccessful reply, so that case also lands here.
            if (podcastsRanking == null) {
                handleError(Response.class);
                return;
            }
            // Page 1 replaces the cached ranking; later pages are added to it.
            if (mPage == 1)
                PodcastRanking.Companion.clearTable();
            PodcastRanking.Companion.saveAll(podcastsRanking);
            Response data = new Response();
            // The status is stored on the Response itself as well as passed to notifyListeners.
            data.setStatus(ResponseStatus.SUCCESS);
            data.setPodcasts(podcastsRanking);
            notifyListeners(ResponseStatus.SUCCESS, data, Response.class);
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
        @GET("?function=getPodcastsByWordsAndFilters&format=json")
        Call<ArrayList<Podcast>> getPodcastsRanking(
                @Query("session") long sessionId,
                @Query("page") int page,
                @Query("idCategory") Long category,
                @Query("idSubcategory") Long subcategory);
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
