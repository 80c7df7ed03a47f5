/*
 * Fetches one page of the user's uploaded audios, stores it locally and announces it. onRun calls
 * the server with the session and the page index, saves the list through DatabaseHelper together
 * with that page and session, and then posts a success event that carries the same list.
 */
package com.galtetro.app.record.parse;

import android.content.Context;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.UploadAudio;
import com.galtetro.app.record.bus.AudiosByUserResponseEvent;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class AudiosByUserJob extends Job {

    public static final int PRIORITY = 1;

    private Context mContext;
    private String session;
    private int mPageIndex;

    /**
     * Job to fetch a page of the audios uploaded by the user
     *
     * @param context   Context
     * @param session   User session
     * @param pageIndex Page to fetch
     */
    public AudiosByUserJob(Context context, String session, int pageIndex) {
        super(new Params(PRIORITY));
        mContext = context;
        this.session = session;
        mPageIndex = pageIndex;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.podcastapp.example").setLogLevel(RestAdapter.LogLevel.NONE).build();
        Service service = restAdapter.create(Service.class);
        // This is a synchronous call on the job's thread, so a network or parsing failure throws
        // here and neither the insert nor the event happens.
        ArrayList<UploadAudio> audios = service.getAudiosByUser(session, mPageIndex);

        AudiosByUserResponseEvent response = new AudiosByUserResponseEvent(ConnectionStatus.SUCCESS, audios);

        // The insert runs before the post, so subscribers are told only after insertUploadAudios
        // has returned.
        DatabaseHelper.getInstance().insertUploadAudios(mContext, audios, mPageIndex, session);

        BusProvider.getInstance().post(response);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed page is not retried, so it produces no event at all.
        return false;
    }

    interface Service {
        @GET("/?function=getAudiosByUser&format=json")
        ArrayList<UploadAudio> getAudiosByUser(@Query("session") String session, @Query("pag") int page);
    }

}
