/*
 * Registers an external feed URL for the current user on the server and reports the reply. Unlike
 * the other jobs, it sends format as a posted field rather than in the URL query. Any body that
 * comes back is passed to listeners as SUCCESS, including null for a non-2xx reply. Only an
 * IOException or a cancellation reaches handleError, so listeners must check the data and its
 * stat.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import app.session2.SessionManagerImpl;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.galtetro.app.interfaces.StatusResponse;

/**
 * Save an external feed
 */
public class SaveExternalFeedJob extends GaltetroJob<SaveExternalFeedJob.Response> {

    private String mFeed;

    interface Service {
        @FormUrlEncoded
        @POST("?function=saveExternalFeed")
        Call<Response> saveExternalFeed(@Field("session") long session, @Field("feed_url") String feed,
                                  @Field("format") String format);
    }

    public SaveExternalFeedJob(Context context, String feed) {
        super(context);
        mFeed = feed;

    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(getResponseType());
    }

    @Override
    public void runTask() {
        try {
            // The literal json fills the posted format field. body() is null for a non-2xx reply
            // and is passed on as it is.
            Response data = mAdapter.create(Service.class).saveExternalFeed(SessionManagerImpl.getInstance(mContext).getUserId(mContext), mFeed, "json").execute().body();
            notifyListeners(ResponseStatus.SUCCESS, data, getResponseType());
        } catch (IOException e) {
            e.printStackTrace();
            handleError(getResponseType());
        }
    }

    public static class Response implements StatusResponse {
        Stat stat;
        ResponseStatus status;

        public Response() {
        }

        public Stat getStat() {
            return stat;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }

}
