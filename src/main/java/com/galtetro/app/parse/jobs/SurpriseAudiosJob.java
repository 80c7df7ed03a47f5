/*
 * Requests one page of "surprise me" audios for a topic and a listening length, sending the
 * current session id, and posts a SUCCESS SurpriseAudiosEvent with the list. Nothing is stored
 * locally. A failure is not retried, and onCancel then posts an ERROR event with a null list.
 */
package com.galtetro.app.parse.jobs;

import android.content.Context;

import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SurpriseAudiosEvent;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.mgmt.LoginManager;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class SurpriseAudiosJob extends Job {

    public static final int PRIORITY = 1;

    /**
     * Sent as the time query parameter.
     */
    private int mMinutes;
    private long mTopicId;
    private Context mContext;
    /**
     * Sent as the page query parameter, unchanged, so its numbering follows whatever the server
     * expects.
     */
    private int mPage;

    public SurpriseAudiosJob(Context context, int minutes, long topicId, int page) {
        super(new Params(PRIORITY));
        mMinutes = minutes;
        mTopicId = topicId;
        mContext = context;
        mPage = page;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        // Built from the context only to read the current session id.
        LoginManager lm = new LoginManager(mContext);

        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.audio-app.example")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        SurpriseAudioService service = restAdapter.create(SurpriseAudioService.class);

        // The arguments map to id, time, session and page. For example, topic 3, 10 minutes and
        // page 2 add "&id=3&time=10&session=…&page=2" to the fixed query.
        ArrayList<Audio> audios = service.getSurpriseMeAudios(mTopicId, mMinutes, lm.getSessionID(), mPage);
        SurpriseAudiosEvent event = new SurpriseAudiosEvent(ConnectionStatus.SUCCESS, audios);
        BusProvider.getInstance().post(event);
    }

    @Override
    protected void onCancel() {
        SurpriseAudiosEvent event = new SurpriseAudiosEvent(ConnectionStatus.ERROR, null);
        // The event carries a null list, so subscribers must check the status first.
        BusProvider.getInstance().post(event);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    interface SurpriseAudioService {
        @GET("/?function=getSurpriseMeAudios&format=json")
        ArrayList<Audio> getSurpriseMeAudios(@Query("id") long topicId, @Query("time") int minutes, @Query("session") String session, @Query("page") int page);
    }
}
