/*
 * Renames a playlist on the server and, unless the server reports ERROR, applies the new name to
 * the local AudioPlaylist. The constructor keeps the playlist and new name and gives the parent a
 * fixed base address and params with only a priority set. runTask posts the list id, title and
 * current session, then saves the renamed playlist. It also signals the content resolver for
 * AudioPlaylistSearch so observers of that model are told. The reply goes back with the playlist
 * attached; a non-2xx reply gives ERROR with no body, IOException goes to handleError, and
 * cancellation does nothing.
 */
package com.galtetro.app.api.playlist;

import android.content.Context;

import com.activeandroid.content.ContentProvider;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioPlaylistSearch;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.io.IOException;

/**
 * Job to rename a list using the web service
 */
public class EditPlaylistJob extends GaltetroJob<EditPlaylistJob.Response> {

    /**
     * Supplies the list id and is updated in place and saved when the rename succeeds.
     */
    private AudioPlaylist mPlaylist;

    /**
     * New title sent as list_title and copied onto mPlaylist on success.
     */
    private String  mName;

    public EditPlaylistJob(Context context, AudioPlaylist playlist, String name) {
        super(context, new Params(PRIORITY), "https://api.podcasts.example/1-2/");

        mPlaylist = playlist;
        mName = name;
    }

    public static class Response implements StatusResponse {
        AudioPlaylist playlist;
        Stat stat;
        ResponseStatus status;

        public AudioPlaylist getPlaylist() {
            return playlist;
        }

        public void setPlaylist(AudioPlaylist playlist) {
            this.playlist = playlist;
        }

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
        @POST("?function=editList&format=json")
        Call<Response> editList(@Field("list_id") long playlistId, @Field("list_title") String name, @Field("session") long session);
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            // The session is read when the task runs, not when the job is built.
            Call<Response> call = mAdapter.create(Service.class).editList(mPlaylist.getId(), mName, SessionProvider.getInstance(mContext).getSession(mContext));
            // we execute the call
            retrofit2.Response<Response> response = call.execute();
            if(response.isSuccessful()) {
                // get response body
                Response playlistResponse = response.body();
                if (playlistResponse.getStat() != Stat.ERROR) {
                    mPlaylist.setName(mName);
                    mPlaylist.save();
                    // Manually notify change of playlistSearch model
                    mContext.getContentResolver().notifyChange(ContentProvider.createUri(AudioPlaylistSearch.class, null), null);
                    // Any non-ERROR stat, including null, is set to OK, so the status check below
                    // and listeners see a definite value.
                    playlistResponse.setStat(Stat.OK);
                }
                // The playlist is attached in both branches; after an ERROR it still carries its
                // old name because setName ran only on success.
                playlistResponse.setPlaylist(mPlaylist);

                // we notify the listener of the result
                notifyListeners(playlistResponse.getStat() == Stat.ERROR ? ResponseStatus.ERROR : ResponseStatus.SUCCESS, playlistResponse, Response.class);

            } else {
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    /**
     * Unlike the other jobs in this package, cancellation here notifies no listener.
     */
    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Does nothing
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }

}
