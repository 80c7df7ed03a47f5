package com.galtetro.app.api;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Fetches the app status file and stores it on the application, where PersistableGaltetroJob.onRun
 * reads it before every task.
 */
public class ServerStatusJob extends Job {

    public static final int PRIORITY = 1;

    public static String ENDPOINT = "http://icp.example/";

    private GaltetroApplication mApplication;

    public ServerStatusJob(GaltetroApplication application){
        super(new Params(PRIORITY));
        this.mApplication = application;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // Plain Gson with a default client, so this request gets neither the app headers nor the
        // custom Long and Boolean adapters.
        Gson gson = new Gson();


        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        ServerStatusJob.StatusService endpoint = restAdapter.create(ServerStatusJob.StatusService.class);
        // Runs synchronously on the job thread. body() is null for a non-2xx reply, and that is
        // stored as ERROR, so later PersistableGaltetroJob tasks are skipped.
        ServerStatusResponse response = endpoint.getStatus().execute().body();
        if(response==null){
            response = new ServerStatusResponse(ServerStatus.ERROR, null);
        }
        mApplication.setServerStatus(response);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.RETRY;
    }

    interface StatusService {

        @GET("app-status.json")
        Call<ServerStatusResponse> getStatus();
    }

}
