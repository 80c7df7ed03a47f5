/*
 * Fetches the radio categories as JSON through Retrofit, stores them with DatabaseHelper and posts
 * a SUCCESS ResponseServerEvent carrying the list on the bus. Because shouldReRunOnThrowable
 * returns false, a failure in onRun is not retried, and onCancel posts an ERROR event with null
 * data. Both paths drop the Context reference at the end.
 */
package com.galtetro.app.parse.jobs;

import android.content.Context;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.ResponseServerEvent;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.RadioCategory;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.http.GET;

public class RadioCategoriesJob extends Job {

    public static final int PRIORITY = 1;

    private Context mContext;

    public RadioCategoriesJob(Context context) {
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

        // A synchronous call. A network or HTTP failure throws here, which skips both the insert
        // and the success post.
        ArrayList<RadioCategory> categories = service.getRadioCategories();

        // Stored before the event is posted, so subscribers that read the database already see the
        // new rows.
        DatabaseHelper.getInstance().insertRadioCategories(mContext, categories);

        BusProvider.getInstance().post(new ResponseServerEvent<>(
                ConnectionStatus.SUCCESS, categories));

        // Releases the Context so the finished job no longer holds it.
        mContext = null;
    }

    @Override
    protected void onCancel() {
        BusProvider.getInstance()
                .post(new ResponseServerEvent<ArrayList<RadioCategory>>(ConnectionStatus.ERROR, null));

        mContext = null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    /**
     * Retrieve radio categories from the API.
     */
    interface CategoriesService {
        @GET("/?function=getRadioCategories&format=json")
        ArrayList<RadioCategory> getRadioCategories();
    }
}
