/*
 * Downloads one page of liked audios, either the current user's or another user's, stores them
 * through AudioLike, and posts the list as a Response event. The server returns a bare JSON array
 * of Audio, which runTask wraps in a Response together with the requested userId and the
 * fromUrlCapture flag. Page 1 clears the stored likes for that user before saving, so repeated
 * first-page loads replace the stored likes rather than add to them.
 */
package com.galtetro.app.api.audios;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioLike;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetLikedAudiosJob extends GaltetroJob<GetLikedAudiosJob.Response> {

    /**
     * Unlike the responses of the other jobs, setStatus here stores the value, so a status set
     * through it is kept.
     */
    public static class Response implements StatusResponse {

        ArrayList<Audio> data;
        boolean fromUrlCapture;
        ResponseStatus status;
        Long userId;

        public ArrayList<Audio> getData() {
            return data;
        }

        public void setData(ArrayList<Audio> data) {
            this.data = data;
        }

        public boolean isFromUrlCapture() {
            return fromUrlCapture;
        }

        public void setFromUrlCapture(boolean fromUrlCapture) {
            this.fromUrlCapture = fromUrlCapture;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }
    }

    interface Service {
        /**
         * Retrofit leaves out a query parameter whose value is null, so when session is null only
         * user_id identifies whose likes are requested.
         */
        @GET("?function=getLikedAudios&format=json")
        Call<ArrayList<Audio>> getLikedAudios(@Query("session") Long session, @Query("page") int page, @Query("user_id") Long userId);
    }

    private int mPage;
    private Long mUserId;
    private boolean mFromUrlCapture;

    /**
     * Constructor to execute a list of your liked audios
     */
    public GetLikedAudiosJob(Context context, int page, Long userId) {
        super(context);
        mPage = page;
        mUserId = userId;
    }

    /**
     * Constructor to execute a list of your liked audios
     */
    public GetLikedAudiosJob(Context context, int page, Long userId, boolean fromUrlCapture) {
        super(context);
        mPage = page;
        mUserId = userId;
        mFromUrlCapture = fromUrlCapture;
    }

    @Override
    public void runTask() {
        try {
            // With a userId, session is null and another user's likes are requested; without one,
            // the session id from SessionProvider identifies the caller.
            retrofit2.Response<ArrayList<Audio>> likeResponse = mAdapter.create(Service.class).getLikedAudios(mUserId != null ? null : Long.valueOf(SessionProvider.getInstance(mContext).getSessionId(mContext)), mPage, mUserId).execute();
            if (likeResponse.isSuccessful()) {

                ArrayList<Audio> audios = likeResponse.body();

                // Only the first page clears. For example, page 1 replaces the user's stored likes
                // with its 20 audios, and page 2 adds 20 more.
                if(mPage == 1){
                    AudioLike.clearTableForUser(mUserId);
                }

                AudioLike.saveAll(mContext, audios, mUserId);

                Response response = new Response();
                response.data = audios;
                response.fromUrlCapture = mFromUrlCapture;
                response.userId = mUserId;
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);

            } else {
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(Response.class);
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void onAdded() {}
}
