/*
 * Fetches a podcast's info by an id given as text, saves it and reports it with display flags
 * chosen by the caller. The server returns a list, and only its first entry is used. A non-2xx
 * reply or an IOException goes to handleError, while a 2xx reply holding no podcasts still
 * notifies SUCCESS with null data. Each constructor sets a different subset of the three flags,
 * and the rest stay false.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import app.session2.SessionManagerImpl;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.galtetro.app.interfaces.StatusResponse;

/**
 * Get podcast info job
 */
public class PodcastInfoFromUrlJob extends GaltetroJob<PodcastInfoFromUrlJob.Response> {


    interface Service {

        @GET("?function=getPodcastInfo&format=json")
        Call<ArrayList<Podcast>> getPodcastInfo(@Query("idPodcast") String idPodcast, @Query("session") long session);

    }

    private String mPodcastId;
    private boolean fromUserContext;
    private boolean showComments;
    private boolean showCommunity;

    public PodcastInfoFromUrlJob(Context context, String podcastId, boolean fromUserContext, boolean showComments) {
        super(context);
        mPodcastId = podcastId;
        this.fromUserContext = fromUserContext;
        this.showComments = showComments;
    }

    public PodcastInfoFromUrlJob(Context context, String podcastId, boolean showCommunity) {
        super(context);
        this.showCommunity = showCommunity;
        mPodcastId = podcastId;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }


    /**
     * Exposes the flag on the job itself, apart from the copy placed on the Response.
     */
    public boolean isFromUserContext() {
        return fromUserContext;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(getResponseType());
    }

    @Override
    public void runTask() {
        // The Service is created outside the try, so the IOException handler covers only the
        // request.
        Service service = mAdapter.create(Service.class);
        try {
            retrofit2.Response<ArrayList<Podcast>> httpResponse = service.getPodcastInfo(mPodcastId, SessionManagerImpl.getInstance(mContext).getUserId(mContext)).execute();
            if (!httpResponse.isSuccessful()) {
                handleError(getResponseType());
                return;
            }
            ArrayList<Podcast> responseServer = httpResponse.body();
            Response data = null;
            Podcast podcast;
            // Example: a body of two podcasts reports the first only, and an empty or null body
            // leaves data null.
            if (responseServer != null && responseServer.size() > 0) {
                podcast = responseServer.get(0);
                // A null first entry still yields a Response, holding null data, and nothing is
                // saved.
                if (podcast != null) {
                    podcast.save();
                }
                data = new Response();
                data.setData(podcast);
                data.fromUserContext = fromUserContext;
                data.showComments = showComments;
                // showCommunity is set through its setter while the other two flags are written
                // directly; both paths only store the value.
                data.setShowCommunity(showCommunity);
            }
            notifyListeners(ResponseStatus.SUCCESS, data, getResponseType());
        } catch (IOException e) {
            e.printStackTrace();
            handleError(getResponseType());
        }

    }

    public static class Response implements StatusResponse {
        Podcast data;
        ResponseStatus status;
        boolean fromUserContext;
        boolean showComments;
        boolean showCommunity;

        public Response() {
        }

        public Podcast getData() {
            return data;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public boolean isFromUserContext() {
            return fromUserContext;
        }

        public boolean isShowComments() {
            return showComments;
        }

        public boolean isShowCommunity() {
            return showCommunity;
        }

        public void setData(Podcast data) {
            this.data = data;
        }

        public void setShowCommunity(boolean showCommunity) {
            this.showCommunity = showCommunity;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }

}
