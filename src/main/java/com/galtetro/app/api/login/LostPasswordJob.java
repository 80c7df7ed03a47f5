/*
 * Asks the server to start password recovery for an email and posts a LostPasswordJob.Response on
 * the default EventBus. onRun sends the email as a form POST to the plain API URL. A successful
 * HTTP reply posts the parsed body, an unsuccessful one posts ERROR, and an IOException posts
 * CONNECTION_ERROR. Any other throwable cancels the job without retry, and onCancel then posts
 * ERROR.
 */
package com.galtetro.app.api.login;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.galtetro.app.api.LoggingInterceptor;
import com.galtetro.app.model.Stat;
import com.galtetro.app.util.AndroidVersion;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class LostPasswordJob extends Job {

    public static final int PRIORITY = 1;
    private String email;

    public LostPasswordJob(String email) {
        super(new Params(PRIORITY));
        this.email = email;
    }

    @Override
    public void onAdded() {

    }


    @Override
    public void onRun() throws Throwable {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
        Gson mGson = new Gson(); //will help retrofit to process the json data
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AndroidVersion.API_URL).client(client).addConverterFactory(GsonConverterFactory.create(mGson)).build();
        Service service = retrofit.create(Service.class);
        // Besides format=json in the query string, the form body also carries a format field set
        // to "json".
        Call<Response> lostPasswordCall = service.lostPwd(email, "json");
        try {
            retrofit2.Response<Response> res = lostPasswordCall.execute();
            if(res.isSuccessful()){
                // The body is posted as parsed, so subscribers read its stat and errorcode to
                // learn the outcome.
                Response response = res.body();
                EventBus.getDefault().post(response);
            }else {
                Response response = new Response(Stat.ERROR,null);
                EventBus.getDefault().post(response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Response response = new Response(Stat.CONNECTION_ERROR,null);
            EventBus.getDefault().post(response);
        }

    }

    @Override
    protected void onCancel(int i, Throwable throwable){
        com.galtetro.app.api.login.LostPasswordJob.Response response = new com.galtetro.app.api.login.LostPasswordJob.Response(Stat.ERROR,null);
        EventBus.getDefault().post(response);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int i, int i1) {
        return RetryConstraint.CANCEL;
    }

    interface Service {
        @FormUrlEncoded
        @POST("?function=lostPwd&format=json")
        Call<com.galtetro.app.api.login.LostPasswordJob.Response> lostPwd(@Field("email") String userName, @Field("format") String format);
    }

    /**
     * Event type for subscribers, used both for parsed replies and for locally built failures. The
     * locally built failures carry a null errorcode.
     */
    public static class Response {
        Stat stat;
        String errorcode;

        public Response(Stat stat, String errorcode) {
            this.stat = stat;
            this.errorcode = errorcode;
        }

        public Stat getStat() {
            return stat;
        }
        public void setStat(Stat stat) {
            this.stat = stat;
        }
        public String getErrorcode() {return errorcode;}
        public void setErrorcode(String errorcode) {this.errorcode= errorcode;}
    }
}
