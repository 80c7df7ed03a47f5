/*
 * Follows or unfollows a playlist, depending on the local isFollowed flag, which picks followList
 * or unfollowList and then the matching local change. runTask builds the chosen call from one
 * service instance with the current session and list id, and runs it synchronously. Only when the
 * reply is 2xx with stat OK does it either save the playlist or delete its search entry. Listeners
 * get SUCCESS with an empty Response or ERROR with null. IOException and cancellation go to
 * handleError, and nothing is retried.
 */
package com.galtetro.app.api.playlist;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.io.IOException;

/**
 * Job to follow/unfollow a list using the web service
 */
public class FollowPlaylistJob extends GaltetroJob<FollowPlaylistJob.Response> {
    /**
     * Read twice in runTask; the direction depends on its followed state when the task runs, not
     * when the job was built.
     */
    private AudioPlaylist mPlaylist;



    public FollowPlaylistJob(Context context, AudioPlaylist playlist) {
        super(context, new Params(PRIORITY), "https://api.podcasts.example/1-2/");
        this.mPlaylist = playlist;
    }

    /*
    * RESPONSES
    * */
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

    /*
    *	SERVICES
    */
    interface Service {
        @FormUrlEncoded
        @POST("?function=followList&format=json")
        Call<Response> followList(@Field("session") long session, @Field("list_id") long playlistId);

        @FormUrlEncoded
        @POST("?function=unfollowList&format=json")
        Call<Response> unfollowList(@Field("session") long session, @Field("list_id") long playlistId);
    }

    /*
    * JOB STUFF
    * */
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
            Call<Response> call;
            Service service = mAdapter.create(Service.class);
            // we prepare the call
            if (!mPlaylist.isFollowed()) {
                call = service.followList(SessionProvider.getInstance(mContext).getSession(mContext),
                        mPlaylist.getId());
            } else {
                call = service.unfollowList(SessionProvider.getInstance(mContext).getSession(mContext),
                        mPlaylist.getId());
            }

            // we execute the call synchronously
            retrofit2.Response<Response> response = call.execute();
            // Requires stat to be exactly OK, stricter than the playlist jobs here that accept any
            // non-ERROR value.
            if(response.isSuccessful() && response.body().getStat() == Stat.OK) {
                // The same test as before the call, so a follow stores the playlist locally and an
                // unfollow removes its search entry.
                if(!mPlaylist.isFollowed()){
                    AudioPlaylist.save(mPlaylist);
                } else {
                    mPlaylist.deletePlaylistSearch();
                }
                // A fresh Response is sent, so the server's stat is not passed on and listeners
                // only get the status.
                notifyListeners(ResponseStatus.SUCCESS, new Response(), Response.class);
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
