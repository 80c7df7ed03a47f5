/*
 * Removes one audio from the pending list both locally and on the server. runTask deletes the
 * local AudioPending row first, then posts the audio id as a one-element audiolist with the
 * session id supplied by the caller, and on stat OK deletes the local row again. Because the local
 * delete comes before the request, it stands even when the request fails. shouldReRunOnThrowable
 * cancels rather than retrying, and a cancellation reports through handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPending;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.model.Stat;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.galtetro.app.interfaces.StatusResponse;

/**
 * Delete audio from pending job
 */
public class DeleteFromPendingJob extends GaltetroJob<DeleteFromPendingJob.Response> {


    interface Service {
        @FormUrlEncoded
        @POST("?function=deleteFromPending" + "&format=json")
        Call<Response> deleteFromPending(@Field("audiolist") String audioList, @Field("session") long session);
    }

    private long mSessionId;
    private Long audioId;

    public DeleteFromPendingJob(Context context, long sessionId, Audio audio) {
        super(context);
        // Only the id is kept, so the job does not hold the Audio object itself.
        audioId = audio.getId();
        mSessionId = sessionId;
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
        //Delete local first
        AudioPending.deleteAudio(audioId);

        //Api delete
        try {
            Service service = mAdapter.create(Service.class);
            // joinIds takes a list, so the single id is wrapped in one.
            ArrayList<Long> ids = new ArrayList<>();
            ids.add(audioId);
            retrofit2.Response<Response> responseServer = service.deleteFromPending(AppUtils.joinIds(ids), mSessionId).execute();
            Response response;
            if (!responseServer.isSuccessful()) {
                notifyListeners(ResponseStatus.ERROR, null, getResponseType());
                return;
            } else {
                response = responseServer.body();
                if (response.getStat() != null && response.getStat() == Stat.OK) {
                    AudioPending.deleteAudio(audioId);
                }
            }
            // Reached for any 2xx reply whatever stat says, so listeners must read getStat to
            // detect a server refusal.
            notifyListeners(ResponseStatus.SUCCESS, response, getResponseType());
        } catch (IOException e) {
            e.printStackTrace();
            handleError(getResponseType());
        }
    }

    public static class Response implements StatusResponse {
        Stat stat;
        ResponseStatus status;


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

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A thrown error ends the job at once instead of running it again.
        return RetryConstraint.CANCEL;
    }

}
