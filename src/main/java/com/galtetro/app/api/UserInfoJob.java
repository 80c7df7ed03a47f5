/*
 * Fetches the signed-in user's account details in the background and shares the result through
 * EventBus. A run reads the stored session id, calls the getUserInfoBySession endpoint
 * synchronously, flags premium accounts for analytics, saves non-error results to preferences and
 * posts the reply. No retries are made; a cancelled job posts an ERROR Response instead, so
 * subscribers to Response get a failure event in place of the reply.
 */
package com.galtetro.app.api;

import android.content.Context;

import de.greenrobot.event.EventBus;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.google.gson.Gson;
import com.galtetro.app.model.Login;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.UserPreferences;
import com.galtetro.app.util.AnalyticsUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.OkHttpClient;

public class UserInfoJob extends Job {

    public static final int PRIORITY = 1;

    private Context mContext;

    public UserInfoJob(Context context) {
        super(new Params(PRIORITY));
        this.mContext = context;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        UserPreferences preferences = new UserPreferences(mContext);
        // The session id saved at login is the only key the endpoint receives.
        long session = preferences.getSession();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .build();

        Service service = new Retrofit.Builder()
                .baseUrl("https://api.podcasts.example/1-2/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(Service.class);

        // execute() blocks, which is acceptable because the job queue calls onRun off the main
        // thread; a non-2xx reply posts nothing.
        retrofit2.Response<Response> response = service.getUserInfoBySession(session).execute();
        if (response.isSuccessful()) {
            Response body = response.body();

            if (body.isPremium()) {
                AnalyticsUtil.setPremiumUser(mContext);
            }
            // An ERROR reply is still posted but must not overwrite stored user data.
            if (body.getStat() != Stat.ERROR)
                body.storeUserPrefs(preferences);

            EventBus.getDefault().post(body);
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means any exception ends the job rather than retrying it, leading to
        // onCancel.
        return false;
    }

    @Override
    protected void onCancel() {
        // Built with the Stat-only constructor, so id and session are 0 and the strings null; only
        // its stat is meaningful.
        Response response = new Response(Stat.ERROR);

        EventBus.getDefault().post(response);
    }


    interface Service {
        /**
         * The function and format go in the URL while the session is appended as a query
         * parameter.
         */
        @POST(value = "?function=getUserInfoBySession&format=json")
        Call<Response> getUserInfoBySession(@Query(value = "session") long session);
    }


    public static class Response extends Login {
        public Response(long id, String username, String email, long session,
                        String plan, Stat stat, String errorcode) {
            super(id, username, email, session, plan);
            this.stat = stat;
            this.errorcode = errorcode;
        }

        public Response(Stat stat) {
            super(0L, null, null, 0L, null);
            this.stat = stat;
        }

        @Override
        public Stat getStat() {
            return stat;
        }

        @Override
        public void setStat(Stat stat) {
            this.stat = stat;
        }

        @Override
        public String getErrorcode() {
            return errorcode;
        }

        @Override
        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }
    }
}
