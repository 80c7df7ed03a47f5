/*
 * Performs a Facebook token login as a one-shot job-queue task and publishes the result on the
 * default EventBus instead of returning it. onRun builds its own OkHttp client with
 * PetitionInterceptor and its own Retrofit instance, posts the token, copies the supplied email
 * onto the reply and posts it. Every failure path, cancellation included, posts a Response built
 * with a null Stat. Retries are disabled, so a throw out of onRun ends in onCancel.
 */
package com.galtetro.app.api.login;

import app.user.LoginResult2;

import apiconfig.ApiUrls;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.galtetro.app.api.PetitionInterceptor;
import com.galtetro.app.model.Stat;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class FacebookLoginJob extends Job {

    public static final int PRIORITY = 1;

    private String token;
    private String email;

    public FacebookLoginJob(String token, String email) {
        super(new Params(PRIORITY));
        this.token = token;
        this.email = email;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new PetitionInterceptor())
                .build();
        Service service = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ApiUrls.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(FacebookLoginJob.Service.class);
        // Only the token goes into the request; the email given to the constructor is not part of
        // it and is used only to fill in the reply.
        Call<Response> call = service.login(token);
        try {
            // Qualified as retrofit2.Response because the nested Response class shadows the simple
            // name.
            retrofit2.Response<Response> response = call.execute();
            if (response.isSuccessful()) {
                Response response1 = response.body();
                if (response1 != null) {
                    // Both name and email are overwritten with the constructor's email, whatever
                    // the server returned.
                    response1.setName(email);
                    response1.setEmail(email);
                }
                EventBus.getDefault().post(response1);
            } else {
                // Non-successful replies, I/O errors and cancellation all post a Response with
                // null stat and id 0, so subscribers cannot tell these cases apart.
                EventBus.getDefault().post(new Response(null));
            }
        } catch (IOException e) {
            EventBus.getDefault().post(new Response(null));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Response response = new Response(null);
        EventBus.getDefault().post(response);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Never retry: any Throwable escaping onRun cancels the job, which then posts the failure
        // Response from onCancel.
        return RetryConstraint.CANCEL;
    }

    interface Service {

        @FormUrlEncoded
        @POST("?function=facebookLogin&format=json")
        Call<Response> login(@Field("token") String token);

    }

    public static class Response extends LoginResult2 {

        /**
         * Failure constructor: null name and email, session id 0, id 0 and the given Stat, which
         * is null at every call site here.
         */
        public Response(Stat stat) {
            super(null, null, 0L);
            this.stat = stat;
            this.id = 0L;
        }

        /**
         * Full constructor for a populated login reply; name, email and session_id go to
         * LoginResult2, and id, stat and errorcode are set directly.
         */
        public Response(long id, String name, String email, long session_id, Stat stat, String errorcode) {
            super(name, email, session_id);
            this.id = id;
            this.stat = stat;
            this.errorcode = errorcode;
        }

        @Override
        public String getErrorcode() {
            return errorcode;
        }

        @Override
        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }

        @Override
        public Stat getStat() {
            return stat;
        }

        @Override
        public void setStat(Stat stat) {
            this.stat = stat;
        }
    }
}
