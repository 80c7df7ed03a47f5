/*
 * Marks one audio as listened, on the server and in the local database, and reports the result to
 * listeners as a Response. runTask first looks for an AudioListened row for the audio, and if one
 * exists it answers success with no network call. Otherwise it posts markAsListenedAudio, and when
 * the server answers OK it also posts writeInHistory. Only after both succeed does it clear the
 * unread count, save the audio and store an AudioListened row, so later runs return early.
 * Failures go out through notifyError or as a connection error, and the job is never retried.
 */
package com.galtetro.app.api.audios;

import android.content.Context;

import com.activeandroid.query.Select;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioListened;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.io.IOException;

/**
 * Job that marks an audio as listened.
 */
public class MarkAsListenedAudioJob extends GaltetroJob<MarkAsListenedAudioJob.Response> {

    /**
     * Audio the job acts on; its id is the key for the local cache lookup and the audiolist value
     * sent to the server.
     */
    private Audio mAudio;


    public MarkAsListenedAudioJob(Context context, Audio audio) {
        super(context);
        mAudio = audio;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public Class getResponseType() {
        return MarkAsListenedAudioJob.Response.class;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Reached when the job is cancelled, including through the CANCEL constraint below, so
        // listeners still get an error for Response.
        handleError(MarkAsListenedAudioJob.Response.class);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable ends the job instead of running it again.
        return RetryConstraint.CANCEL;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            // A stored AudioListened row means both requests already succeeded earlier, so the
            // branch below skips the server.
            AudioListened cacheAudio = new Select().from(AudioListened.class).where("audio =?", mAudio.getId()).executeSingle();
            Response response;
            if (cacheAudio == null) {
                // Runs synchronously on the job's thread; an IOException here ends in the catch
                // below as CONNECTION_ERROR.
                retrofit2.Response<Response> call = service.markAsListenedAudio(mAudio != null ?  mAudio.getId() : null, SessionProvider.getInstance(mContext).getSession(mContext)).execute();
                if (call.isSuccessful()) {
                    response = call.body();
                    // A successful HTTP reply whose stat is not OK still reaches listeners as
                    // SUCCESS, but local state stays unchanged.
                    if (response.getStat() != null && response.getStat() == Stat.OK) {
                        // The history write must succeed before anything is saved locally; on
                        // failure the next run sends both requests again.
                        if (!service.writeInHistory(mAudio != null ?  mAudio.getId() : null, SessionProvider.getInstance(mContext).getSession(mContext)).execute().isSuccessful()) {
                            notifyError(Response.class);
                            return;
                        }
                        // Local state is saved first, and the cache row is written last, so later
                        // runs take the shortcut only after the audio is stored.
                        mAudio.setUnread(0);
                        mAudio.saveAudio(mContext, false, null);
                        AudioListened audioListened = new AudioListened();
                        audioListened.setAudio(mAudio);
                        audioListened.save();
                    }
                    notifyListeners(ResponseStatus.SUCCESS, response, MarkAsListenedAudioJob.Response.class);
                } else {
                    notifyError(Response.class);
                }
            } else {
                // Already marked locally, answer as if the server accepted it
                response = new Response();
                response.setStat(Stat.OK);
                notifyListeners(ResponseStatus.SUCCESS, response, MarkAsListenedAudioJob.Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null,
                    MarkAsListenedAudioJob.Response.class);
        }
    }

    /**
     * Form posts that differ only in the function query parameter; both send the audio id as
     * audiolist with the session.
     */
    interface Service {

        @FormUrlEncoded
        @POST("?function=markAsListenedAudio&format=json")
        Call<Response> markAsListenedAudio(@Field("audiolist") Long uid,
                                    @Field("session") long session);

        @FormUrlEncoded
        @POST("?function=writeInHistory&format=json")
        Call<Response> writeInHistory(@Field("audiolist") Long uid,
                                          @Field("session") long session);

    }

    /**
     * Model that represents a server response.
     */
    public static class Response implements StatusResponse {

        /**
         * Server verdict that runTask compares with Stat.OK; status is filled in separately
         * through StatusResponse.
         */
        Stat stat;

        ResponseStatus status;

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
}
