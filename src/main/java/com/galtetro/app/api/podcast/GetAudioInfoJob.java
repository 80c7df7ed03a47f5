/*
 * Looks up one audio by id, saves it locally and hands it to listeners together with two caller
 * flags. The Service is built from the shared RetrofitFactory adapter rather than from the job's
 * own mAdapter. On a 2xx reply a Response is always built, even for a null body, so listeners may
 * get SUCCESS with a null audio. A non-2xx reply gives ERROR with null data, and an IOException or
 * a cancellation goes to handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import app.session2.SessionManagerImpl;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.galtetro.app.interfaces.StatusResponse;

/**
 * Get an audio info job.
 */
public class GetAudioInfoJob extends GaltetroJob<GetAudioInfoJob.Response> {

    private String mAudioId;
    private boolean fromUserContext;
    private boolean showComments;

    public GetAudioInfoJob(Context context, String audioId, boolean fromUserContext, boolean showComments) {
        super(context);
        mAudioId = audioId;
        this.fromUserContext = fromUserContext;
        this.showComments = showComments;
    }

    /**
     * The numeric id is converted to text for the query, and both flags stay false.
     */
    public GetAudioInfoJob(Context context, long audioId) {
        super(context);
        mAudioId = String.valueOf(audioId);
    }

    /**
     * With this constructor showComments stays false.
     */
    public GetAudioInfoJob(Context context, String audioId, boolean fromUserContext) {
        super(context);
        mAudioId = audioId;
        this.fromUserContext = fromUserContext;

    }
    interface Service {

        @GET("?function=getAudioInfo&format=json")
        Call<Audio> getAudioInfo(@Query("session") long session, @Query("idAudio") String idAudio);

    }

    @Override
    public Class getResponseType(){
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
    public void runTask(){
        try {
            Service service = RetrofitFactory.Companion.getInstance(mContext).getAdapter().create(Service.class);
            retrofit2.Response<Audio> response = service.getAudioInfo((SessionManagerImpl.getInstance(mContext).getUserId(mContext)), mAudioId).execute();
            Audio audio;
            Response data = null;
            if (response.isSuccessful()) {
                audio = response.body();
                if (audio != null) {
                    // The audio is saved before listeners are told, so a listener reading local
                    // storage already finds it.
                    audio.saveAudio(mContext);
                }
                data = new Response();
                data.setAudio(audio);
                data.fromUserContext = fromUserContext;
                data.showComments = showComments;
            } else {
                // data is still null at this point, so ERROR carries no payload.
                notifyListeners(ResponseStatus.ERROR, data, getResponseType());
                return;
            }
            notifyListeners(ResponseStatus.SUCCESS, data, getResponseType());
        } catch (IOException e) {
            e.printStackTrace();
            handleError(getResponseType());
        }
    }

    public static class Response implements StatusResponse {
        Audio audio;
        ResponseStatus status;
        boolean fromUserContext;
        boolean showComments;

        public Response() {
        }

        public Audio getAudio() {
            return audio;
        }

        public boolean getFromUserContext() {
            return fromUserContext;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public boolean isShowComments() {
            return showComments;
        }

        public void setAudio(Audio audio) {
            this.audio = audio;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }

}
