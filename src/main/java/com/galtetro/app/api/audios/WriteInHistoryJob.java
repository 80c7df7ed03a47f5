/*
 * Records that an audio was listened to, both on the server and in the local database, and retries
 * records that were not sent. If an AudioListened row exists with no pending row, runTask reports
 * SUCCESS without a request. Otherwise it posts writeInHistory, and an OK reply updates the local
 * state, notifies listeners, then queues a job for one other pending audio. On failure,
 * markAsPendingRequest stores rows so that a later run sends the request again.
 */
package com.galtetro.app.api.audios;

import android.content.Context;

import app.session2.SessionManagerImpl;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.Gson;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioListened;
import com.galtetro.app.model.RateAudioEvent;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.WriteInHistoryPending;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.model.Stat;
import com.galtetro.core.user.UserPreferences;

import java.io.IOException;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.galtetro.app.interfaces.StatusResponse;

public class WriteInHistoryJob extends GaltetroJob<WriteInHistoryJob.Response> {

    private Audio mAudio;

    public WriteInHistoryJob(Context context, Audio audio) {
        super(context);
        mAudio = audio;
    }

    @Override
    public void onAdded() {
        //Empty implementation
    }

    @Override
    public void runTask() {
        try {
            Service featuredService = mAdapter.create(Service.class);

            AudioListened audioListenedDb = new Select().from(AudioListened.class)
                    .where("audio =?", mAudio.getId()).executeSingle();

            WriteInHistoryPending pending = new Select().from(WriteInHistoryPending.class)
                    .where("audio=?", mAudio.getId()).executeSingle();

            // We stored locally the request and there is no pending request. We don't need to send the request
            if (audioListenedDb != null && pending == null) {
                Response response = new Response();
                response.setStat(Stat.OK);
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
            } else {
                // The user id is sent as a long in the "session" form field.
                retrofit2.Response<Response> response = featuredService.writeInHistory(mAudio != null ? mAudio.getId() : null, SessionManagerImpl.getInstance(mContext).getUserId(mContext)).execute();

                // Success needs an HTTP success, a non-null body and stat OK. Anything else, such
                // as a 200 reply with another stat, marks the request as pending and notifies no
                // listener.
                if (response.isSuccessful() && response.body() != null && response.body().getStat() == Stat.OK) {
                    Response body = response.body();

                    Audio.updateAndStoreUnreadValue(mAudio.getId(), 0);

                    AudioListened audioListened = new AudioListened();
                    audioListened.setPosition(-1);
                    audioListened.setAudio(mAudio);
                    audioListened.save();

                    // lastListenDate is written only when the in-memory audio has a play position
                    // above 0.
                    if (mAudio.getPlayPosition() > 0) {
                        new Update(Audio.class).set("lastListenDate=?", System.currentTimeMillis()).where("_id=?", mAudio.getId()).execute();
                    }

                    // The listened count is recomputed from all AudioListened rows rather than
                    // incremented.
                    int listenAudios = new Select().from(AudioListened.class).count();
                    new UserPreferences(mContext, new Gson()).setNumAudiosListened(listenAudios);

                    EventBus.getDefault().post(new RateAudioEvent(RateAudioEvent.RateKind.AUDIO_LISTEN, null));

                    if (pending != null) {
                        // Deleting the pending row makes later runs for this audio take the
                        // no-request branch, because its AudioListened row remains.
                        pending.delete();
                    }

                    AppUtils.notifyContentProviders(mContext);

                    notifyListeners(ResponseStatus.SUCCESS, body, Response.class);

                    // This picks one pending row for a different audio, so each success chains at
                    // most one follow-up job. Example: with pending audios 5 and 7, a success for
                    // 3 queues one of them, and that job's success queues the other.
                    WriteInHistoryPending writeInHistoryPending = new Select().from(WriteInHistoryPending.class)
                            .where("audio!=?", mAudio.getId()).executeSingle();
                    if (writeInHistoryPending != null && writeInHistoryPending.getAudio() != null) {
                        GaltetroJobManager.getInstance(getApplicationContext()).addJob(new WriteInHistoryJob(mContext, writeInHistoryPending.getAudio()));
                    }
                } else {
                    markAsPendingRequest();
                }
            }

        } catch (IOException e) {
            // The pending state is stored before listeners hear CONNECTION_ERROR.
            markAsPendingRequest();
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }
    }

    /**
     * Saving both rows means the check in runTask sees an AudioListened row together with a
     * pending row. That sends the request again rather than skipping it.
     */
    private void markAsPendingRequest() {
        WriteInHistoryPending pending = new WriteInHistoryPending(mAudio);
        pending.save();

        AudioListened audioListened = new AudioListened();
        audioListened.setPosition(-1);
        audioListened.setAudio(mAudio);
        audioListened.save();
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * The "audiolist" field carries the single audio id of this job.
     */
    interface Service {
        @FormUrlEncoded
        @POST("?function=writeInHistory&format=json")
        Call<WriteInHistoryJob.Response> writeInHistory(@Field("audiolist") Long audioId, @Field("session") long userId);
    }

    public static class Response implements StatusResponse {

        ResponseStatus status;
        Stat stat;

        public Stat getStat() {
            return stat;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }
}
