/*
 * Runs on the job queue. onRun builds a Retrofit client for the app host, sends the session as a
 * GET query and posts the parsed reply as it is, without checking its content. A network left out
 * of the reply reads as status 0 and upload 0.
 */
package com.galtetro.app.vinculation.parse;

import android.content.Context;

import com.galtetro.app.bus.BusProvider;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Asks which social networks (Twitter, Facebook) the user linked and whether uploads are published
 * there; the answer (ResponseSocialNetworkVinculation) is posted on the bus.
 */
public class SocialNetworkJob extends Job {

    public static final int PRIORITY = 1;

    private final String session;

    public SocialNetworkJob(Context context, String session) {
        super(new Params(PRIORITY));
        this.session = session;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(config.ApiEndpoints.getHOST())
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        Service service = restAdapter.create(Service.class);
        // The event is posted from the job queue's thread. A call that throws posts nothing, and
        // because shouldReRunOnThrowable returns false, it is not tried again.
        BusProvider.getInstance().post(service.getSocialNetworks(session));
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    interface Service {
        @GET("/?function=getSocialNetworks&format=json")
        ResponseSocialNetworkVinculation getSocialNetworks(@Query("session") String session);
    }

    /** The state of one network: status 1 when linked, upload 1 when uploads are published there. */
    public static class Reference {
        private int status;
        private int upload;

        public int getStatus() {
            return status;
        }

        public int getUpload() {
            return upload;
        }
    }

    public static class ResponseSocialNetworkVinculation {
        private Reference twitter;
        private Reference facebook;

        public Reference getTwitterReference() {
            // A missing entry yields a new Reference with both fields 0, so callers never get null
            // and read the network as not linked.
            return twitter != null ? twitter : new Reference();
        }

        public Reference getFacebookReference() {
            return facebook != null ? facebook : new Reference();
        }
    }
}
