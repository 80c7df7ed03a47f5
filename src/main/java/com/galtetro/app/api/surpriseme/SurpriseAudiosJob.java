/*
 * Fetches one page of "surprise me" audios for a topic and a duration in minutes, sending the
 * current session id, and stores them locally. runTask runs the request synchronously and saves
 * the returned audios through SurpriseMeAudio against mTopic. It then notifies listeners with a
 * SUCCESS Response that carries the list. An unsuccessful HTTP status, a null body or an
 * IOException each go to handleError instead. Page 1 clears the stored table first, so a paging
 * caller must request page 1 before any later page.
 */
package com.galtetro.app.api.surpriseme;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.SurpriseMeAudio;
import com.galtetro.app.model.Topic;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SurpriseAudiosJob extends GaltetroJob<SurpriseAudiosJob.Response> {

    private int mMinutes;
    private Topic mTopic;
    private int mPage;

    public SurpriseAudiosJob(Context context, int minutes, Topic category, int page) {
        super(context);
        mMinutes = minutes;
        mTopic = category;
        mPage = page;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void runTask() {
        try {
            // execute() blocks the calling thread until the reply arrives, and mTopic must be
            // non-null because its id is read here.
            retrofit2.Response<ArrayList<Audio>> result = mAdapter.create(Service.class).getSurpriseMeAudios(mTopic.getId(), mMinutes, SessionProvider.getInstance(mContext).getSession(mContext), mPage).execute();
            // A successful status with an empty body is treated as an error too, so saveAll and
            // listeners never receive null.
            if (!result.isSuccessful() || result.body() == null) {
                handleError(Response.class);
                return;
            }
            ArrayList<Audio> audios = result.body();
            // Only the first page wipes the table; pages 2, 3 and so on are saved on top of the
            // rows the first page left.
            if(mPage == 1) SurpriseMeAudio.clearTable();
            SurpriseMeAudio.saveAll(mContext, audios, mTopic);
            Response response = new Response();
            response.setData(audios);
            notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    public static class Response implements StatusResponse {
        ArrayList<Audio> data;
        ResponseStatus status;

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

    interface Service {
        @GET("?function=getSurpriseMeAudios&format=json")
        Call<ArrayList<Audio>> getSurpriseMeAudios (@Query("id") long topicId, @Query("time") int minutes, @Query("session") long session, @Query("page") int page);
    }
}
