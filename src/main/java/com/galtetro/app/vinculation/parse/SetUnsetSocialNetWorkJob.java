/*
 * Runs on the job queue. onRun builds a Retrofit client for the app host, calls one of the two
 * form-encoded POSTs and posts a Response only on success. The token and secret are sent only by
 * SET; UNSET sends just the session and the network.
 */
package com.galtetro.app.vinculation.parse;

import com.galtetro.app.bus.BusProvider;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Links (SET, with the network's access token and secret) or unlinks (UNSET) a social network for
 * the user's uploads; once the server took it, the outcome (Response: which operation on which
 * network) is posted on the bus.
 */
public class SetUnsetSocialNetWorkJob extends Job {

    public static final int PRIORITY = 1;

    public enum SetUnset { SET, UNSET }

    public enum SocialNetwork { TWITTER, FACEBOOK }

    private final String session;
    private final SetUnset operation;
    private final SocialNetwork socialNetwork;
    private final String token;
    private final String secret;

    public SetUnsetSocialNetWorkJob(String session, SetUnset operation, SocialNetwork socialNetwork,
                                    String token, String secret) {
        super(new Params(PRIORITY));
        this.session = session;
        this.operation = operation;
        this.socialNetwork = socialNetwork;
        this.token = token;
        this.secret = secret;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(config.ApiEndpoints.getHOST())
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        Service service = restAdapter.create(Service.class);
        // The network goes to the server as the lowercase enum name, "twitter" or "facebook".
        // Locale.ROOT keeps that mapping the same under any device language.
        String network = socialNetwork.name().toLowerCase(java.util.Locale.ROOT);
        Result result = operation == SetUnset.SET
                ? service.setSocialNetwork(session, network, token, secret)
                : service.unsetSocialNetwork(session, network);
        // A null body or a stat of "error" posts nothing, so subscribers hear only of changes the
        // server accepted. Any stat other than "error" counts as success.
        if (result != null && !"error".equals(result.stat)) {
            BusProvider.getInstance().post(new Response(operation, socialNetwork));
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A call that throws, such as a network failure, ends the job without another try, and
        // nothing is posted.
        return false;
    }

    interface Service {
        @FormUrlEncoded
        @POST("/?function=setSocialNetwork&format=json")
        Result setSocialNetwork(@Field("session") String session, @Field("network") String network,
                                @Field("token") String token, @Field("secret") String secret);

        @FormUrlEncoded
        @POST("/?function=unsetSocialNetwork&format=json")
        Result unsetSocialNetwork(@Field("session") String session, @Field("network") String network);
    }

    /**
     * Filled from the JSON reply; only stat is read.
     */
    static class Result {
        String stat;
    }

    /**
     * The bus event. Subscribers use setUnset and socialNetwork to tell which change went through.
     */
    public static class Response {
        private final SetUnset setUnset;
        private final SocialNetwork socialNetwork;

        public Response(SetUnset setUnset, SocialNetwork socialNetwork) {
            this.setUnset = setUnset;
            this.socialNetwork = socialNetwork;
        }

        public SetUnset getSetUnset() {
            return setUnset;
        }

        public SocialNetwork getSocialNetwork() {
            return socialNetwork;
        }
    }
}
