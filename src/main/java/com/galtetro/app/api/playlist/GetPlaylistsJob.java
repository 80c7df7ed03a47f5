/*
 * Fetches one page of the current user's playlists, stores them in the AudioPlaylistSearch table
 * and passes them to listeners. The page number the caller gives starts at 1, while the request
 * sends it starting at 0 together with a fixed page size. Fetching page 1 clears the table before
 * the new rows are saved. An HTTP error status notifies ERROR with no payload, and an IOException
 * or a cancel goes through handleError.
 */
package com.galtetro.app.api.playlist;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioPlaylistSearch;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class GetPlaylistsJob extends GaltetroJob<GetPlaylistsJob.Response> {
    /**
     * Page size, sent as the "output" field.
     */
    public static final int NUM_PLAYLIST_RESPONSE = 10;
    private int mPage;

    public GetPlaylistsJob(Context context, int page) {
        super(context);
        mPage = page;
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
    public void onAdded() {

    }

    @Override
    public void runTask() {

        try {
            retrofit2.Response<List<AudioPlaylist>> response = mAdapter
                    .create(Service.class)
                    .getListsByUser(
                            SessionProvider.getInstance(mContext).getSessionId(mContext),
                            mPage - 1, NUM_PLAYLIST_RESPONSE)
                    .execute();
            if (response.isSuccessful()) {
                List<AudioPlaylist> playLists = response.body();
                // A null body skips storing, yet listeners still get SUCCESS with null data.
                if (playLists != null) {
                    // The first page replaces the stored playlists
                    if (mPage == 1) {
                        AudioPlaylistSearch.clearTable();
                    }
                    // For pages after the first the table is not cleared before saveAll.
                    AudioPlaylistSearch.saveAll(playLists);
                }
                Response responseWrapper = new Response();
                responseWrapper.setData(playLists);
                notifyListeners(ResponseStatus.SUCCESS, responseWrapper, Response.class);

            } else {
                // HTTP error status: listeners get ERROR and no payload.
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }

    }

    interface Service {
        @FormUrlEncoded
        @POST("?function=getListsByUser&format=json")
        Call<List<AudioPlaylist>> getListsByUser(@Field("session") long idSession, @Field("pag") int page, @Field("output") int output);
    }

    public static class Response implements StatusResponse {
        ResponseStatus status;
        List<AudioPlaylist> data;

        public List<AudioPlaylist> getData() {
            return data;
        }

        public void setData(List<AudioPlaylist> data) {
            this.data = data;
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
