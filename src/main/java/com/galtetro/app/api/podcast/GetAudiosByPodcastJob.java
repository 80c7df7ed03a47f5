/*
 * Loads a page of a podcast's audios with optional duration, date, order and subcategory filters,
 * stores them as that podcast's local list and reports them. loadSync makes the blocking request
 * and can be called on its own; it returns null when neither a Podcast nor a podcast id was given.
 * runTask wraps it: page 1 clears the podcast's stored audios before saving, so a refresh replaces
 * the list while later pages add to it. A null list or an IOException goes to handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import app.session2.SessionManagerImpl;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPodcast;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.topic.data.model.Category;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.galtetro.app.interfaces.StatusResponse;

/**
 * Get Audios by Podcast Job
 */
public class GetAudiosByPodcastJob extends GaltetroJob<GetAudiosByPodcastJob.Response> {

    interface Service {
        @GET("?function=getAudiosByWordsAndFilters&format=json")
        Call<ArrayList<Audio>> getAudiosByPodcast(@Query("idPodcast") long idPodcast, @Query("page") int page, @Query("duration") String duration,
                                                  @Query("date") String date, @Query("order") String order, @Query("idSubcategory") Long idSubCategory, @Query("session") String session, @Query("origin") String origin);
    }

    private int mPage;
    private Podcast mPodcast;
    private String mDuration;
    private String mDate;
    private String mOrder;
    private Long mIdSubcategory;
    private Long mPodcastId;

    public GetAudiosByPodcastJob(Context context, int page, Podcast podcast) {
        super(context);
        mPage = page;
        mPodcast = podcast;
    }

    /**
     * Only the id is kept here, and mPodcast stays null.
     */
    public GetAudiosByPodcastJob(Context context, int page, Long podcastId) {
        super(context);
        mPage = page;
        mPodcastId = podcastId;
    }

    public GetAudiosByPodcastJob(Context context, int page, Podcast podcast, String date, String duration, String order, Category category) {
        super(context);
        mPage = page;
        mPodcast = podcast;
        mDate = date;
        mDuration = duration;
        mOrder = order;
        // A null category sends a null subcategory, which Retrofit leaves out of the query.
        mIdSubcategory = category != null ? category.getId() : null;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void onAdded() {

    }

    public ArrayList<Audio> loadSync() throws IOException {
        if (mPodcast != null || mPodcastId != null) {
            Service service = mAdapter.create(Service.class);
            // The Podcast's id takes precedence over mPodcastId. Filters left null by the shorter
            // constructors are left out of the query by Retrofit, and body() is null for a non-2xx
            // reply.
            return service.getAudiosByPodcast(mPodcast != null ? mPodcast.getId() : mPodcastId, mPage, mDuration, mDate, mOrder, mIdSubcategory, String.valueOf(SessionManagerImpl.getInstance(mContext).getUserId(mContext)), "loadSync - GetAudiosByPodcastJob L.94").execute().body();
        } else {
            return null;
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(getResponseType());
    }

    @Override
    public void runTask() {
        Response response;
        try {
            ArrayList<Audio> audios = loadSync();
            if (audios == null) {
                handleError(getResponseType());
                return;
            }
            // Only page 1 resets the stored list. Example: loading pages 1, 2 and 3 clears the
            // list once and keeps all three pages.
            if (mPage == 1) {
                AudioPodcast.clearAudiosByPodcast(mPodcast.getId());
            }
            // saveAll links the fetched audios to mPodcast in local storage.
            AudioPodcast.saveAll(mContext, audios, mPodcast);
            response = new Response();
            response.setData(audios);
            notifyListeners(ResponseStatus.SUCCESS, response, getResponseType());
        } catch (IOException e) {
            e.printStackTrace();
            handleError(getResponseType());
        }
    }


    public static class Response implements StatusResponse {
        ArrayList<Audio> data;
        ResponseStatus status;

        public Response() {
        }

        public ArrayList<Audio> getData() {
            return data;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public void setData(ArrayList<Audio> data) {
            this.data = data;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }

}
