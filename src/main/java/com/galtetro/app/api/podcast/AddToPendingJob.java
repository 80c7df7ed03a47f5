/*
 * Sends one or more audios to the server's pending list and, when the server answers with stat OK,
 * stores one local AudioSubscription row per audio. The audios are joined into a single audiolist
 * field by AppUtils.joinAudioIds and sent with the user id as session. Listeners get SUCCESS with
 * a Response whose numAudios is the count sent, or ERROR on a non-2xx reply. An IOException or a
 * cancellation goes to handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import app.session2.SessionManagerImpl;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioSubscription;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.model.Stat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.galtetro.app.interfaces.StatusResponse;

/**
 * Add audios to pending job
 */
public class AddToPendingJob extends GaltetroJob<AddToPendingJob.Response> {

    interface Service {
        @FormUrlEncoded
        @POST("?function=addToPending2" + "&format=json")
        Call<Response> addToPending(@Field("audiolist") String audioList, @Field("session") long session);
    }

    private List<Audio> mAudios;

    public AddToPendingJob(Context context, Audio audio) {
        super(context);
        // Wraps the single audio in a list so runTask handles both constructors the same way.
        mAudios = new ArrayList<>();
        mAudios.add(audio);
    }

    public AddToPendingJob(Context context, List<Audio> audios) {
        super(context);
        // The caller's list is stored by reference, so changes made to it before the job runs
        // change what is sent and saved.
        mAudios = audios;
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
            retrofit2.Response<Response> responseServer = mAdapter.create(Service.class).addToPending(AppUtils.joinAudioIds(mAudios), SessionManagerImpl.getInstance(mContext).getUserId(mContext)).execute();
            Response response;
            if (!responseServer.isSuccessful()) {
                notifyListeners(ResponseStatus.ERROR, null, getResponseType());
                return;
            } else {
                response = responseServer.body();
                // Rows are saved only for stat OK; any other stat still ends in SUCCESS below, so
                // listeners must check getStat.
                if (response.getStat() != null && response.getStat() == Stat.OK) {
                    //The audios have been added. So we save them into the database
                    for (Audio audio : mAudios) {
                        AudioSubscription subscription = new AudioSubscription();
                        subscription.setAudio(audio);
                        subscription.save();
                    }
                }
            }
            // numAudios counts the audios requested, not the ones the server accepted. For
            // example, sending three audios gives 3 even when stat is not OK.
            response.setNumAudios(mAudios.size());
            notifyListeners(ResponseStatus.SUCCESS, response, getResponseType());
        }
         catch (IOException e) {
            e.printStackTrace();
            handleError(getResponseType());
        }
    }

    public static class Response implements StatusResponse {
        Stat stat;
        ResponseStatus status;
        int numAudios;

        public int getNumAudios() {
            return numAudios;
        }

        public Stat getStat() {
            return stat;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public void setNumAudios(int numAudios) {
            this.numAudios = numAudios;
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
