/*
 * Downloads a status JSON file from a separate status host, stores the result on the application
 * object, and then announces it both on the bus and as a local "server_status" broadcast. A null
 * response is replaced by an ERROR status. onCancel is empty, so a failed fetch sends no
 * notification, and the job never re-runs.
 */
package com.galtetro.app.parse.jobs;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RestAdapter;
import retrofit.http.GET;

public class ServerStatusJob extends Job {

    public static final int PRIORITY = 1;
    /**
     * Public, static and not final. It is read each time a job runs, so a new value applies to
     * later runs.
     */
    public static String ENDPOINT = "http://status.audio-app.example";
    private GaltetroApplication mApplication;

    public ServerStatusJob(GaltetroApplication application) {
        super(new Params(PRIORITY));
        mApplication = application;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void onRun() throws Throwable {
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        StatusService service = restAdapter.create(StatusService.class);
        ServerStatusResponse status = service.getStatus();

        // A null result is replaced with an ERROR status and a null second argument, so listeners
        // are still notified.
        if (status == null) {
            status = new ServerStatusResponse(ServerStatus.ERROR, null);
        }

        // Stored before either notification, so receivers that query the application see the new
        // status.
        mApplication.setServerStatus(status);
        // Notify both bus subscribers and local broadcast receivers
        BusProvider.getInstance().post(status);
        // The broadcast carries no extras, so receivers have to read the status from the
        // application.
        LocalBroadcastManager.getInstance(mApplication).sendBroadcast(new Intent("server_status"));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    interface StatusService {
        @GET("/app-status.json")
        ServerStatusResponse getStatus();
    }
}
