/*
 * Sends a feed URL together with the user session to the API as form fields over HTTPS, and posts
 * the Stat from the JSON reply on the bus as the event itself. When onRun throws, the job is not
 * retried and onCancel posts Stat.ERROR, so subscribers listen for Stat values on both paths.
 */
package com.galtetro.app.parse.jobs;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galtetro.app.bus.BusProvider;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class SaveExternalFeedJob extends Job {

    public static final int PRIORITY = 1;
    private String mUserSession;
    private String mFeed;

    public enum Stat {
        @SerializedName("ok") OK,
        @SerializedName("error") ERROR;

        public static Stat fromText(String status) {
            // Only the exact string "ok" gives OK, and every other value, null included, gives
            // ERROR. For example, "OK" in capitals compares unequal to "ok" and yields ERROR.
            return TextUtils.equals(status, "ok") ? OK : TextUtils.equals(status, "error") ? ERROR : ERROR;
        }
    }

    public SaveExternalFeedJob(String userSession, String feedUrl) {
        super(new Params(PRIORITY));
        mUserSession = userSession;
        mFeed = feedUrl;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.audio-app.example")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        Service service = restAdapter.create(Service.class);
        // The format field is fixed at "json" so that the reply can be converted into Response.
        Response response = service.saveExternalFeed(mUserSession, mFeed, "json");

        // The bare Stat constant is posted, not a wrapper event.
        BusProvider.getInstance().post(response.stat);
    }

    @Override
    protected void onCancel() {
        BusProvider.getInstance().post(Stat.ERROR);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    interface Service {
        /**
         * A form-encoded POST carrying the fields session, feed_url and format.
         */
        @POST("/?function=saveExternalFeed")
        @FormUrlEncoded
        Response saveExternalFeed(@Field("session") String userSession,
                                  @Field("feed_url") String feedUrl,
                                  @Field("format") String format);
    }

    /**
     * Gson fills stat from the "stat" key of the JSON reply.
     */
    public static class Response {
        protected Stat stat;
    }
}
