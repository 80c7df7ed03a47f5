/*
 * Fetches the programs tied to the user's session and posts them on the bus. onRun makes one
 * synchronous call and wraps the returned list in a success ProgramsResponseEvent; nothing is
 * stored locally.
 */
package com.galtetro.app.record.parse;

import android.content.Context;

import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.Podcast;
import com.galtetro.app.data.ResponseStatus;
import com.galtetro.app.record.bus.ProgramsResponseEvent;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class ProgramsUserJob extends Job {

    public static final int PRIORITY = 1;

    private Context mContext;
    private String session;

    /**
     * Job to fetch the programs of the user
     *
     * @param context   Context
     * @param session   User session
     */
    public ProgramsUserJob(Context context, String session) {
        super(new Params(PRIORITY));
        mContext = context;
        this.session = session;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.podcastapp.example").setLogLevel(RestAdapter.LogLevel.NONE).build();
        ProgramsService service = restAdapter.create(ProgramsService.class);
        // A failure throws here, so no event is posted, and because shouldReRunOnThrowable returns
        // false the job does not run again.
        ArrayList<Podcast> podcast = service.getProgramsUser(session);
        // SUCCESS is set whenever the call returned without throwing, and the list is passed on as
        // received.
        ProgramsResponseEvent response = new ProgramsResponseEvent(ConnectionStatus.SUCCESS, podcast);

        BusProvider.getInstance().post(response);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    interface ProgramsService {
        @GET("/?function=getProgramsByUser&format=json")
        ArrayList<Podcast> getProgramsUser(@Query("session") String session);
    }

    /**
     * Holds a status and a list of podcasts; only the list has a getter and a setter, and the
     * status has no accessor.
     */
    public static class Response {
        private ResponseStatus status;
        private ArrayList<Podcast> data;

        public Response(ResponseStatus status, ArrayList<Podcast> data) {
            this.status = status;
            this.data = data;
        }

        public ArrayList<Podcast> getData() {
            return data;
        }

        public void setData(ArrayList<Podcast> data) {
            this.data = data;
        }
    }

}
