/*
 * Deletes audios from the user's listening history on the server and, only after the server
 * answers with stat OK, removes the matching AudioListened rows locally. It runs through
 * GaltetroJob, whose mAdapter sends the POST with the session read from UserPreferences and the
 * audio ids joined by AppUtils.joinAudioIds. Outcomes go through the inherited notify methods:
 * SUCCESS or ERROR with the server's Response, notifyError for non-2xx replies, and
 * CONNECTION_ERROR for an IOException or a cancellation.
 */
package com.galtetro.app.api.audios;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioListened;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Deletes a list of audios from the listening history.
 */
public class DeleteFromListenedJob extends GaltetroJob<DeleteFromListenedJob.Response> {

    private Context mContext;
    private List<Audio> listAudio;
    private int mPage = 0;

    /**
     * Built by Gson from the server reply. runTask never sets audio, and setStatus has no body, so
     * a status appears only in the field that runTask assigns on OK.
     */
    public static class Response implements StatusResponse {
        Audio audio;
        String errorcode;
        Stat stat;
        ResponseStatus status;

        @Override
        public void setStatus(ResponseStatus status) {

        }

        public Audio getAudio() {
            return audio;
        }

        public void setAudio(Audio audio) {
            this.audio = audio;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public Stat getStat() {
            return stat;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }

    }

    public interface Service {
        @FormUrlEncoded
        @POST("?function=deleteFromHistory&format=json")
        Call<Response> deleteFromListened(@Field("session") long session, @Field("audiolist") String audio);
    }

    /**
     * Constructor with a list of audios
     *
     * @param audioIds
     */
    public DeleteFromListenedJob(Context context, List<Audio> audioIds) {
        super(context);
        this.mContext = context;
        this.listAudio = audioIds;
    }


    @Override
    public void runTask() {
        try {
            // A fresh UserPreferences is read on each run, so the request uses the session current
            // at run time, not the one at construction.
            UserPreferences mUserPreferences = new UserPreferences(mContext);
            List<Long> delete = new ArrayList<>();

            retrofit2.Response<Response> restResponse = mAdapter.create(Service.class).deleteFromListened(mUserPreferences.getSession(), AppUtils.joinAudioIds(listAudio)).execute();
            if (restResponse.isSuccessful()) {
                Response response = restResponse.body();
                if (response.stat == Stat.OK) {
                    for (Audio audio : listAudio) {
                        // Local rows are removed one audio at a time, and only after the server
                        // confirms, so an ERROR reply or a failed call leaves the stored history
                        // unchanged.
                        AudioListened.delete(audio);
                    }
                    response.status = ResponseStatus.SUCCESS;
                    notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
                    delete.clear();
                } else {
                    notifyListeners(ResponseStatus.ERROR, response, Response.class);
                }
            } else {
                notifyError(Response.class);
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
}
