/*
 * Downloads the audios of one playlist and stores them locally with AudioPlaying.saveAll, linked
 * to that playlist. The endpoint replies with a bare JSON list of AudioPlaying rather than a
 * wrapper object. The Response handed to listeners is therefore created empty and carries only the
 * status. A 2xx reply reports SUCCESS even when the body is null, in which case nothing is saved;
 * other replies report ERROR with null. IOException and cancellation go to handleError, and
 * throwables are not retried.
 */
package com.galtetro.app.api.playlist;

import android.content.Context;

import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.AudioPlaying;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.io.IOException;
import java.util.List;

public class GetPlaylistAudiosJob extends GaltetroJob<GetPlaylistAudiosJob.Response> {

    /**
     * Supplies the list id for the request and the owner passed to saveAll.
     */
    private AudioPlaylist mPlaylist;

    public GetPlaylistAudiosJob(Context context, AudioPlaylist playlist) {
        super(context);
        mPlaylist = playlist;
    }

    public static class Response implements StatusResponse {
        Stat stat;
        ResponseStatus status;

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public Stat getStat() {
            return stat;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }
    }

    interface Service {
        @FormUrlEncoded
        @POST("?function=getAudiosByList&format=json")
        Call<List<AudioPlaying>> getAudiosByList(@Field("session") long session, @Field("list_id") long id);
    }

    @Override
    public void onAdded() {
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Call<List<AudioPlaying>> call = mAdapter.create(Service.class).getAudiosByList(SessionProvider.getInstance(mContext).getSession(mContext), mPlaylist.getId());
            retrofit2.Response<List<AudioPlaying>> response = call.execute();
            if(response.isSuccessful()) {
                List<AudioPlaying> playlistAudios = response.body();
                // A 2xx reply with no body skips saving but still counts as success below.
                if(playlistAudios!=null){
                    AudioPlaying.saveAll(mContext, playlistAudios, mPlaylist);
                }
                // The downloaded audios are not put in this Response; they reach the app only
                // through what saveAll stores.
                Response r = new Response();
                notifyListeners(ResponseStatus.SUCCESS, r, Response.class);
            } else {
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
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
