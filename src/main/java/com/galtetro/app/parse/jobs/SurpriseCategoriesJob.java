/*
 * Fetches the surprise-me topics as JSON through Retrofit, stores them in the database, posts a
 * SUCCESS SurpriseCategoriesEvent and then records in the user preferences that the download
 * happened. A failure is not retried, onCancel posts an ERROR event with null topics, and the
 * preference flag is left as it was.
 */
package com.galtetro.app.parse.jobs;

import android.content.Context;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SurpriseCategoriesEvent;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.Topic;
import com.galtetro.app.utils.UserPreferences;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.http.GET;

public class SurpriseCategoriesJob extends Job {

    public static final int PRIORITY = 1;

    private Context mContext;

    public SurpriseCategoriesJob(Context context) {
        super(new Params(PRIORITY));
        mContext = context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://api.audio-app.example")
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        CategoriesService service = restAdapter.create(CategoriesService.class);

        ArrayList<Topic> topics = service.getSurpriseMeCategories();

        // Stored before the event is posted, so subscribers that read the database see the new
        // topics.
        DatabaseHelper.getInstance().insertSurpriseCategories(mContext, topics);

        BusProvider.getInstance().post(new SurpriseCategoriesEvent(
                ConnectionStatus.SUCCESS, topics));

        // Set only after a successful fetch and insert. It uses mContext, so it must stay before
        // the line that clears it.
        new UserPreferences(mContext).setSurpriseDownload(true);

        // Releases the Context once the job has finished using it.
        mContext = null;
    }

    @Override
    protected void onCancel() {
        BusProvider.getInstance()
                .post(new SurpriseCategoriesEvent(ConnectionStatus.ERROR, null));

        mContext = null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    /**
     * Retrieve surprise categories from the API.
     */
    interface CategoriesService {
        @GET("/?function=getSurpriseMeCategories&format=json")
        ArrayList<Topic> getSurpriseMeCategories();
    }
}
