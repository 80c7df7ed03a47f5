/*
 * Fetches one page of the user's listened audios from the server, mirrors them into the local
 * database and reports the outcome through the base job's listeners. runTask calls the Retrofit
 * service synchronously with the session from UserPreferences. On page 1 it first empties the
 * AudioListened table. It then saves every returned Audio plus an AudioListened row inside one
 * transaction and notifies content providers before listeners get a Response holding that page. A
 * null body, an unsuccessful HTTP status and an IOException each end in a different status.
 */
package com.galtetro.app.api.audios;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Update;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioListened;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ListenedAudiosJob extends GaltetroJob<ListenedAudiosJob.Response> {

    private Context context;
    /**
     * Page number sent as-is to the server; the value 1 also wipes the stored listened list before
     * saving.
     */
    private int page;

    public ListenedAudiosJob(Context context, int page) {
        super(context);
        this.context = context;
        this.page = page;
    }

    /**
     * Retrofit interface whose relative URL already carries the function and format, with the
     * session and page appended as query parameters.
     */
    interface Service {
        @GET("?function=getListenedAudios&format=json")
        Call<ArrayList<Audio>> getListenedAudios(@Query("session") long idSession, @Query("page") int page);
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            // execute() blocks the current thread until the HTTP exchange finishes, so any network
            // failure surfaces as the IOException caught below.
            retrofit2.Response<ArrayList<Audio>> list = mAdapter.create(Service.class).getListenedAudios(
                    new UserPreferences(context).getSession(), page).execute();
            if (list.isSuccessful()) {
                ArrayList<Audio> listenedAudios = list.body();
                // Clearing only on page 1 lets pages 2, 3 and so on add to rows stored by earlier
                // pages; it runs before the null check, so a first page with a null body still
                // leaves the table empty.
                if (page == 1) {
                    AudioListened.clearTable();
                }
                if (listenedAudios != null) {
                    Response response = new Response();
                    // One transaction per page so its rows commit together; endTransaction in the
                    // finally block closes it even when a save throws before
                    // setTransactionSuccessful is reached.
                    BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
                    try {
                        for (Audio audio : listenedAudios) {
                            audio.saveAudio(mContext);
                            new AudioListened(audio).save();
                            // Only audios with a playback position above zero get lastListenDate
                            // set to the current time in milliseconds; an audio at position 0
                            // keeps whatever date it had.
                            if (audio.getPlayPosition()>0) {
                                new Update(Audio.class).set("lastListenDate=?", System.currentTimeMillis()).where("_id=?", audio.getId()).execute();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful(transaction);
                    }
                    finally {
                        ActiveAndroid.endTransaction(transaction);
                    }
                    response.setStatus(ResponseStatus.SUCCESS);
                    response.setListenedAudios(listenedAudios);
                    // Runs after the transaction has ended, so observers that requery see the
                    // committed rows.
                    AppUtils.notifyContentProviders(mContext);
                    notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
                }
                else {
                    notifyListeners(ResponseStatus.ERROR, null, Response.class);
                }
            }
            else {
                notifyError(Response.class);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * Internal class that hold the response of the service
     */
    public static class Response implements StatusResponse {
        ResponseStatus status;
        /**
         * Holds the same list instance that was saved, assigned by reference in setListenedAudios.
         */
        ArrayList<Audio> listenedAudios;

        public ArrayList<Audio> getListenedAudios() {
            return listenedAudios;
        }

        public void setListenedAudios(ArrayList<Audio> listenedAudios) {
            this.listenedAudios = listenedAudios;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public ResponseStatus getStatus() {
            return status;
        }
    }
}
