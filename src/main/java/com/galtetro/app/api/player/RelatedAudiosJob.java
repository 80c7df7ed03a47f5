/*
 * Fetches one page of audios related to a given audio, fills them in with playback state already
 * stored on the device, and passes the list to listeners. runTask makes one blocking Retrofit call
 * with the audio id, the page and the current session id. On success it merges local state into
 * each audio or stores the audio, then wraps the list in a Response tagged with the page and audio
 * id. An HTTP error status notifies ERROR with no payload, while an IOException or a cancel goes
 * through handleError.
 */
package com.galtetro.app.api.player;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RelatedAudiosJob extends GaltetroJob<RelatedAudiosJob.Response> {

    /**
     * Its id is sent as "idAudio" and copied into Response.audioId.
     */
    private Audio mAudio;
    /**
     * Sent unchanged as the "page" query parameter and copied into Response.requestedPage.
     */
    private int mPage;

    public RelatedAudiosJob(Context context, Audio audio, int page) {
        super(context);
        mPage = page;
        mAudio = audio;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(Response.class);
    }

    @Override
    public void runTask() {

        try {
            // execute() runs the call on the job's own thread and blocks until the server answers;
            // the session id is read again on every run.
            retrofit2.Response<ArrayList<Audio>> response = mAdapter
                    .create(Service.class)
                    .getRelatedAudios(
                            mAudio.getId(),
                            mPage,
                            SessionProvider.getInstance(mContext).getSessionId(mContext))
                    .execute();
            if (response.isSuccessful()) {
                ArrayList<Audio> audios = response.body();

                // Keep the local playback state of audios already stored, store the rest
                Audio savedAudio;
                for (Audio audio : audios) {
                    // A null result means this id has no stored row yet.
                    savedAudio = Audio.load(Audio.class, audio.getId());
                    if (savedAudio != null) {
                        audio.setStatus(savedAudio.getStatus());
                        audio.setPlayPosition(savedAudio.getPlayPosition());
                        audio.setPlayProgress(savedAudio.getPlayProgress());
                    } else {
                        // Audios that are already stored are not saved again here, so their stored
                        // rows stay as they were.
                        audio.saveAudio(mContext);
                    }
                }
                Response relatedAudioResponse = new Response();
                relatedAudioResponse.setData(audios);
                // With the page and the audio id echoed back, a listener can tell which request
                // this list answers.
                relatedAudioResponse.setRequestedPage(mPage);
                relatedAudioResponse.setAudioId(mAudio.getId());
                notifyListeners(ResponseStatus.SUCCESS, relatedAudioResponse, Response.class);
            } else {
                // Unlike the IOException path, this reports an HTTP error status directly, with a
                // null payload.
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }

    }

    public static class Response implements StatusResponse {
        ResponseStatus status;
        int requestedPage;
        long audioId;
        ArrayList<Audio> data;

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

        public int getRequestedPage() {
            return requestedPage;
        }

        public void setRequestedPage(int requestedPage) {
            this.requestedPage = requestedPage;
        }

        /** The audio whose related audios these are. */
        public long getAudioId() {
            return audioId;
        }

        public void setAudioId(long audioId) {
            this.audioId = audioId;
        }
    }

    interface Service {
        @GET("?function=getRelatedAudios&format=json")
        Call<ArrayList<Audio>> getRelatedAudios(@Query("idAudio") long idAudio, @Query("page") int page, @Query("session") long idSession);
    }
}
