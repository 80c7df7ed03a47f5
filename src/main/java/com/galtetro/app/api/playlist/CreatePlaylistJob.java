/*
 * Creates a playlist on the server, stores it locally under the id the server returns, and then
 * either queues an AddAudioToListJob for the audios or notifies its own listeners. runTask posts
 * the session id, the name, the description and the int values of the share and privacy modes. On
 * a non-error stat it saves the playlist and an AudioPlaylistSearch row before any audio job is
 * queued, because that job sends the playlist's id. An error stat notifies ERROR with the server's
 * data, an HTTP error status notifies ERROR with none, and IOException or cancel go through
 * handleError.
 */
package com.galtetro.app.api.playlist;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioPlaylistSearch;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.util.AndroidVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CreatePlaylistJob extends GaltetroJob<CreatePlaylistJob.Response> {

    private AudioPlaylist mPlaylist;
    private List<Audio> mAudios;

    public CreatePlaylistJob(Context context, AudioPlaylist playlist, Audio audio) {
        // Both constructors queue this job with Params built from PRIORITY and the
        // AndroidVersion.JOB_GROUP group.
        super(context, new Params(PRIORITY), AndroidVersion.JOB_GROUP);
        mPlaylist = playlist;
        mAudios = new ArrayList<>();
        mAudios.add(audio);
    }

    public CreatePlaylistJob(Context context, AudioPlaylist playlist, List<Audio> audios) {
        super(context, new Params(PRIORITY), AndroidVersion.JOB_GROUP);
        mPlaylist = playlist;
        // A null list is allowed; runTask then reports success itself instead of queueing an
        // add-audios job.
        mAudios = audios;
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
            retrofit2.Response<Response> response = mAdapter
                    .create(Service.class)
                    .createPlaylist(
                            SessionProvider.getInstance(mContext).getSessionId(mContext),
                            mPlaylist.getName(),
                            mPlaylist.getDescription(),
                            mPlaylist.getShareMode().getValue(),
                            mPlaylist.getPrivacyMode().getValue())
                    .execute();
            if (response.isSuccessful()) {
                Response data = response.body();
                if (data.getStat() != Stat.ERROR) {
                    // The id must be set before save and before AddAudioToListJob runs, since that
                    // job posts mPlaylist.getId() as list_fklist.
                    mPlaylist.setId(data.getId());
                    mPlaylist.save();
                    // The new playlist also goes into the AudioPlaylistSearch table that
                    // GetPlaylistsJob fills.
                    new AudioPlaylistSearch(mPlaylist).save();
                    // The add-audios job notifies its own listeners
                    if (mAudios != null) {
                        // An empty but non-null list still takes this branch and queues the job.
                        AddAudioToListJob addAudioToListJob = new AddAudioToListJob(mContext, mPlaylist, mAudios);
                        GaltetroJobManager.getInstance(mContext).addJob(addAudioToListJob);
                    } else {
                        // The server's stat may be null here, so it is set to OK for listeners.
                        data.setStat(Stat.OK);
                        notifyListeners(ResponseStatus.SUCCESS, data, Response.class);
                    }
                } else {
                    data.setStat(Stat.ERROR);
                    notifyListeners(ResponseStatus.ERROR, data, Response.class);
                }
            } else {
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }

        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    public void onAdded() {
    }

    interface Service {
        @FormUrlEncoded
        @POST("?function=setList&format=json")
        Call<Response> createPlaylist(@Field("session") long sessionId, @Field("list_title") String title, @Field("list_description") String description,
                                      @Field("list_collaborative") int shareMode, @Field("list_private") int privacyMode);
    }

    public static class Response implements StatusResponse {
        Stat stat;
        ResponseStatus status;
        /**
         * Server-assigned id of the new playlist, copied onto mPlaylist.
         */
        long id;
        String title;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
