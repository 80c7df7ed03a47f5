/*
 * Removes likes for one or more audios: the local database changes as soon as the queue accepts
 * the job, and the server call follows in runTask. onAdded lowers each stored audio's recommend
 * count by one and soft-deletes its like record. runTask posts the ids with the session and, on
 * OK, refreshes the player's current audio and reports SUCCESS. Other outcomes are reported as
 * ERROR or CONNECTION_ERROR events, a cancellation is reported as a connection error, and any
 * throwable that escapes is retried.
 */
package com.galtetro.app.api.audios;

import com.activeandroid.query.Select;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.PersistableGaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioLike;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import app.playback3.PlayerManager;
import com.galtetro.app.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Removes a list of audios from the liked audios.
 */
public class DeleteFromLikeJob extends PersistableGaltetroJob<DeleteFromLikeJob.Response> {

    /**
     * setStatus has no body, so listeners read status only from the field; runTask sets it on OK
     * and it stays null otherwise.
     */
    public static class Response implements StatusResponse {
        List<Long> audioIds;
        String errorcode;
        Stat stat;
        ResponseStatus status;

        @Override
        public void setStatus(ResponseStatus status) {

        }

        public List<Long> getAudioIds() {
            return audioIds;
        }

        public void setAudioIds(List<Long> audioIds) {
            this.audioIds = audioIds;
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
        @POST("?function=deleteFromLike&format=json")
        Call<Response> deleteFromLike(@Field("session") long session, @Field("audiolist") String audio);
    }

    private List<Long> mAudioIds = new ArrayList<>();
    private long mSession;

    /**
     * Constructor with a single audio
     * @param audioId
     */
    public DeleteFromLikeJob(long session, Audio audioId) {
        // A persisted job that waits for a network connection before running.
        super(new Params(PRIORITY).requireNetwork().persist());
        this.mAudioIds.add(audioId.getId());
        mSession = session;
    }

    /**
     * Constructor with a list of audios
     * @param audioIds
     */
    public DeleteFromLikeJob(long session, List<Audio> audioIds) {
        super(new Params(PRIORITY).requireNetwork().persist());
        for (Audio audio : audioIds) {
            this.mAudioIds.add(audio.getId());
        }
        mSession = session;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        // Apply the change locally right away
        for (Long audioId : mAudioIds) {
            // Done in onAdded, not in runTask, so a rerun after a throwable doesn't lower the
            // count again; e.g. an audio with 5 recommends shows 4 right away.
            updateAudio(audioId);
            AudioLike.markDeleted(audioId);
        }
    }

    @Override
    public void runTask() {
        try {
            retrofit2.Response<Response> restResponse = getAdapter().create(Service.class).deleteFromLike(mSession, AppUtils.joinIds(mAudioIds)).execute();
            if (restResponse.isSuccessful()) {
                Response response = restResponse.body();
                response.setAudioIds(mAudioIds);
                // runTask changes no local rows whatever the stat; the local update made in
                // onAdded stands in every case.
                if (response.stat == Stat.OK) {
                    response.status = ResponseStatus.SUCCESS;

                    PlayerManager.getInstance(GaltetroApplication.getContext()).refreshCurrentAudio(GaltetroApplication.getContext());

                    notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
                }else {
                    notifyListeners(ResponseStatus.ERROR, response, Response.class);
                }
            }else{
                notifyError(Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is caught here, so a network failure ends the job instead of leading
            // to the retry in shouldReRunOnThrowable.
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }
    }

    /**
     * Decreases the recommends count of the stored audio
     */
    public void updateAudio(Long audioId) {

        // Does nothing when the audio is not stored locally. Each call lowers the count by one without
        // checking the current like state.
        Audio audio = new Select().from(Audio.class).where("_id = ?", audioId).executeSingle();
        if (audio == null) {
            return;
        }

        //Decreasing recommends number
        audio.setNumrecommends(audio.getNumrecommends() - 1);
        //Update single audio
        audio.saveAudio(GaltetroApplication.getContext());
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Any cancellation is reported as a connection error with an empty response.
        handleError(Response.class);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throwable that escapes onRun leads to a rerun.
        return RetryConstraint.RETRY;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }
}
