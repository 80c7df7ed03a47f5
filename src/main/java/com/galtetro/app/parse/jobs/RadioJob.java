/*
 * Fetches the radios for one category and origin as JSON through Retrofit, stores them in the
 * database under that category and posts a SUCCESS ResponseServerEvent with the list. A failure is
 * not retried, and onCancel then posts an ERROR event with an empty list. Both paths clear the
 * Context reference afterwards.
 */
package com.galtetro.app.parse.jobs;

import android.content.Context;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.ResponseServerEvent;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.Radio;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class RadioJob extends Job {

    public static final int PRIORITY = 1;

    /**
     * Sent as the idCategory query parameter and also used as the key the radios are stored under.
     */
    private long mCategory;
    /**
     * Passed through unchanged as the origin query parameter.
     */
    private String mOrigin;
    private Context mContext;

    public RadioJob(Context context, long category, String origin) {
        super(new Params(PRIORITY));
        mContext = context;
        mCategory = category;
        mOrigin = origin;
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

        RadioService service = restAdapter.create(RadioService.class);

        ArrayList<Radio> radios = service.getRadiosByCategory(mCategory, mOrigin);

        // Passing the category ties the stored radios to the category they were requested for.
        DatabaseHelper.getInstance().insertRadios(mContext, radios, mCategory);

        BusProvider.getInstance().post(new ResponseServerEvent<>(
                ConnectionStatus.SUCCESS, radios));

        mContext = null;
    }

    @Override
    protected void onCancel() {
        BusProvider.getInstance()
                .post(new ResponseServerEvent<Radio>(ConnectionStatus.ERROR, new ArrayList<Radio>()));

        mContext = null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    /**
     * Retrieve radios from the API.
     */
    interface RadioService {
        @GET("/?function=getRadiosByCategory&format=json&showid=1")
        ArrayList<Radio> getRadiosByCategory(@Query("idCategory") long category, @Query("origin") String origin);
    }
}
