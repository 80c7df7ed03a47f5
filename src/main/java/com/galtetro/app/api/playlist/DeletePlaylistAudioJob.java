/*
 * Removes one or more audios from a playlist on the server and, once the server accepts, deletes
 * the matching local AudioPlaying rows. Both constructors reduce their input to a list of audio
 * ids plus the session id. The params require network and persist the job, so the job queue stores
 * it until it can run. runTask joins the ids into one form field and posts them; on a reply whose
 * stat is not ERROR it deletes each local row, then notifies SUCCESS. Other outcomes report ERROR,
 * while IOException and cancellation go to handleError.
 */
package com.galtetro.app.api.playlist;

import com.activeandroid.query.Select;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.api.PersistableGaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.AudioPlaying;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.util.AppUtils;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Job to delete an audio from a AudioPlaylist using the web service
 */
public class DeletePlaylistAudioJob extends PersistableGaltetroJob<DeletePlaylistAudioJob.Response> {

    /**
     * Holds ids rather than AudioPlaying objects; their order follows the input and duplicates are
     * kept.
     */
    private List<Long> mAudioIds;
    /**
     * The session is fixed at construction, unlike the jobs that read SessionProvider when they
     * run.
     */
    private long mSessionId;

    /**
     * Constructor.
     *
     * @param sessionId Session Id.
     * @param audio Audio to remove.
     */
    public DeletePlaylistAudioJob(long sessionId, AudioPlaying audio) {
        super(new Params(PRIORITY).requireNetwork().persist());
        mSessionId = sessionId;
        mAudioIds = new ArrayList<>();
        // For the single-audio case the list holds exactly one id.
        mAudioIds.add(audio.getId());
    }

    /**
     * Constructor.
     *
     * @param sessionId Session Id.
     * @param audios List of audios to remove.
     */
    public DeletePlaylistAudioJob(long sessionId, List<AudioPlaying> audios) {
        super(new Params(PRIORITY).requireNetwork().persist());
        mSessionId = sessionId;
        mAudioIds = new ArrayList<>();
        // Iterates in list order, so ids are sent in the same order as the given audios.
        for (AudioPlaying audio: audios) {
            mAudioIds.add(audio.getId());
        }
    }

    @Override
    public void onAdded() {
    }

    public static class Response implements StatusResponse {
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

    interface Service {
        @FormUrlEncoded
        @POST("?function=removeAudioFromList&format=json")
        Call<Response> removeAudioFromList(@Field("session") long session, @Field("list_audio_id") String idAudios);
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Call<Response> call = getAdapter().create(Service.class).removeAudioFromList(mSessionId,
                    AppUtils.joinIds(mAudioIds));
            // we execute the call
            retrofit2.Response<Response> response = call.execute();
            if(response.isSuccessful()) {
                // get response body
                Response playlistResponse = response.body();
                // Only an explicit ERROR stat counts as failure; any other value, including a
                // missing stat, takes the success branch.
                if (playlistResponse.getStat() != Stat.ERROR) {
                    for (Long id: mAudioIds) {
                        // if response status is OK we delete the entity from database
                        AudioPlaying audioPlaying = new Select().from(AudioPlaying.class).where("audio=?", id).executeSingle();
                        if (audioPlaying != null) {
                            audioPlaying.delete();
                        }
                    }
                    // We notify the listener of the result
                    notifyListeners(ResponseStatus.SUCCESS, playlistResponse, Response.class);
                } else {
                    // The server's body is still passed on a rejection, so listeners can read its
                    // stat.
                    notifyListeners(ResponseStatus.ERROR, playlistResponse, Response.class);
                }
            } else {
                // For a non-2xx reply an empty Response is sent instead of null, with stat and
                // status left unset by this code.
                Response response_error = new Response();
                notifyListeners(ResponseStatus.ERROR, response_error, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(Response.class);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }
}
