/*
 * Logs a user in with email and password and posts the outcome as a LoginJob.Response on the
 * default EventBus. onRun posts the credentials to the secure API. If the reply's stat is not
 * ERROR, it records analytics, clears the pending GDPR flag and updates the app type, then fetches
 * suggestion sources from the plain API with the returned session and attaches them. When those
 * sources load and the email differs from a non-empty previous login, stored downloads and audios
 * are deleted. Failures post a fresh Response with ERROR or CONNECTION_ERROR, and any other
 * throwable cancels the job without retry, which posts ERROR from onCancel.
 */
package com.galtetro.app.api.login;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.galtetro.app.R;
import com.galtetro.app.api.LoggingInterceptor;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.Login;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Suggestion;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.util.AndroidVersion;
import com.galtetro.app.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class LoginJob extends Job {

    public static final int PRIORITY = 1;
    private String email;
    private String password;
    private Context mContext;

    public LoginJob(Context context, String email, String password) {
        super(new Params(PRIORITY));
        this.email = email;
        this.password = password;
        this.mContext = context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        UserPreferences userPreferences = new UserPreferences(mContext);
        // Built once per run and shared by both Retrofit instances below.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
        Gson mGson = new Gson(); //will help retrofit to process the json data
        // Login goes to the secure base URL while suggestion sources use the plain API URL, which
        // is why a second Retrofit instance is built later.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AndroidVersion.SECURE_API_URL).client(client).addConverterFactory(GsonConverterFactory.create(mGson)).build();
        Service service = retrofit.create(Service.class);
        try {
            retrofit2.Response<Response> loginResponse = service.login(email,password).execute();
            if(loginResponse.isSuccessful()) {
                Response response = loginResponse.body();
                // The email is copied from the job's input onto the parsed reply before it is
                // posted.
                response.setEmail(email);
                // Only stat ERROR skips the post-login steps; every other stat value takes this
                // path.
                if(response.getStat() != Stat.ERROR){
                    AppUtils.trackAnalyticsLabel(mContext, Analytics.SIGN_UP, R.string.complete_login_with_email, "");
                    AppPreferences appPreferences = new AppPreferences(mContext);
                    appPreferences.setSendGdprPending(false);
                    // The stored app type is overwritten only when the reply carries one.
                    if (response.getAppType()!=null) {userPreferences.updateAppType(response.getAppType());}
                    Retrofit retrofitSuggestions = new Retrofit.Builder().baseUrl(AndroidVersion.API_URL).client(client).addConverterFactory(GsonConverterFactory.create(mGson)).build();
                    retrofit2.Response<ArrayList<Suggestion>> suggestionResponse = retrofitSuggestions
                            .create(Service.class).getSuggestionSources(response.getSession()).execute();
                    // A failed sources call leaves suggestions null and skips the cleanup, but the
                    // response is still posted with its own stat.
                    if(suggestionResponse.isSuccessful()){
                        response.setSuggestions(suggestionResponse.body());
                        // Local data is wiped only when a different account logs in. An empty
                        // previous login or the same email as before keeps it.
                        if(!TextUtils.isEmpty(userPreferences.getPreviousLogin()) && !userPreferences.getPreviousLogin().equals(email)){
                            try {
                                //Delete downloads and audios kept from a different previous login
                                new Delete().from(AudioDownload.class).execute();
                                new Delete().from(Audio.class).execute();
                            }catch(Exception e){
                                // A failed delete is only logged, so the login result is still
                                // posted.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Posted for every successful HTTP reply, including bodies whose stat is ERROR, so
                // subscribers must check getStat.
                EventBus.getDefault().post(response);
            }else {
                Response response = new Response(Stat.ERROR);
                EventBus.getDefault().post(response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Response response = new Response(Stat.CONNECTION_ERROR);
            EventBus.getDefault().post(response);
        }

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        Response response = new Response(Stat.ERROR);
        EventBus.getDefault().post(response);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int i, int i1) {
        // Failures are never retried; the job is cancelled instead, which reaches onCancel.
        return RetryConstraint.CANCEL;
    }

    interface Service {
        @FormUrlEncoded
        @POST("?function=loginApp&format=json")
        Call<LoginJob.Response> login(@Field("email") String email, @Field("pwd") String password);
        @GET("?function=getSuggestionSources&format=json")
        Call<ArrayList<Suggestion>> getSuggestionSources(@Query("session") long sessionId);
    }

    /**
     * Extends Login so a login result can be handed on as a Login. The one-argument constructor
     * builds locally made failure replies with id 0 and no user data.
     */
    public static class Response extends Login {
        private List<Suggestion> suggestions;

        public Response(Stat stat){
            super(null, null, 0, null);
            this.id = 0L;
            this.stat = stat;
        }

        public Response(long id, String username, String email, long session, Stat stat, String errorcode) {
            super(username, email, session, null);
            this.id = id;
            this.stat = stat;
            this.errorcode = errorcode;
        }

        public List<Suggestion> getSuggestions() {
            return suggestions;
        }

        public void setSuggestions(List<Suggestion> suggestions) {
            this.suggestions = suggestions;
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
        public String getErrorcode() {return errorcode;}

        @Override
        public void setErrorcode(String errorcode) {this.errorcode= errorcode;}

    }
}
