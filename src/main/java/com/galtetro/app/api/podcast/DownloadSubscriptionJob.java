/*
 * Fetches one page of a podcast's audios and reports only the first audio on that page. It calls
 * the same filtered audio search used by other podcast jobs, but with empty duration, date and
 * order and no subcategory. A null body or an IOException goes to handleError, and a non-empty
 * list gives SUCCESS carrying its first element. An empty list, or a null podcast, produces no
 * notification at all.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import app.session2.SessionManagerImpl;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.galtetro.app.interfaces.StatusResponse;

/**
 * Download a podcast subscription job
 */
public class DownloadSubscriptionJob extends GaltetroJob<DownloadSubscriptionJob.Response> {

    interface Service {

        @GET("?function=getAudiosByWordsAndFilters&format=json")
        Call<ArrayList<Audio>> getAudiosByPodcast(@Query("idPodcast") long idPodcast, @Query("page") int page, @Query("duration") String duration,
                                                  @Query("date") String date, @Query("order") String order, @Query("idSubcategory") Long idSubCategory,
                                                  @Query("session") String session, @Query("origin") String origin);
    }

    private int mPage;
    private Podcast mPodcast;

    public DownloadSubscriptionJob(Context context, int page, Podcast podcast) {
        super(context);
        mPage = page;
        mPodcast = podcast;
    }

    @Override
    public void runTask() {
        if (mPodcast != null) {
            try {
                Service service = mAdapter.create(Service.class);
                // body() is null for a non-2xx reply, which the null check below turns into an
                // error. The user id is sent as text in the session query, and origin carries a
                // fixed tag.
                ArrayList<Audio> audios = service.getAudiosByPodcast(mPodcast.getId(), mPage, "", "", "", null, String.valueOf(SessionManagerImpl.getInstance(mContext).getUserId(mContext)), "runTask - DownloadSubscription L.57").execute().body();
                if (audios == null) {
                    handleError(getResponseType());
                } else if (audios.size() > 0) {
                    Response response = new Response();
                    response.setData(audios.get(0));
                    notifyListeners(ResponseStatus.SUCCESS, response, getResponseType());
                }
            } catch (IOException e) {
                e.printStackTrace();
                handleError(getResponseType());
            }
        }
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {

    }

    public static class Response implements StatusResponse {

        Audio data;
        ResponseStatus status;

        public Response() {
        }

        public Audio getData() {
            return data;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public void setData(Audio data) {
            this.data = data;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }
}
