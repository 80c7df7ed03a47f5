/*
 * Registers an anonymous user through a background job. onRun builds a Retrofit client with
 * PetitionInterceptor, fetches a pre-registration id, then posts that id with a code from
 * AppUtils.getValidationCode to the validation endpoint. Outcomes go out on the default EventBus:
 * failures post a RegistrationAnonymousResponse, and every finished attempt posts
 * PlayerAction.RELOAD_DRAWER. A successful validation posts no response object, only the drawer
 * reload. Service declares the two HTTP calls, and Response is the JSON shape both calls are
 * parsed into.
 */
package com.galtetro.app.api.login;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.galtetro.app.api.PetitionInterceptor;
import com.galtetro.app.player.PlayerAction;
import com.galtetro.app.util.ApiConfig;
import logging.Logger;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Login;

import de.greenrobot.event.EventBus;

import javax.net.ssl.SSLException;

import crash.CrashReporter;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class LoginAnonymousJob extends Job {

    public static final int PRIORITY = 1;
    private Context context;

    public LoginAnonymousJob(Context context) {
        super(new Params(PRIORITY));
        this.context = context;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Listeners still get an ERROR result when the queue cancels the job instead of running it
        // to the end.
        EventBus.getDefault().post(new RegistrationAnonymousResponse(Stat.ERROR));
    }

    @Override
    public void onRun() throws Throwable {

        //Create OkHttpClient to include PetitionInterceptor to API request
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new PetitionInterceptor())
                .build();

        //Create retrofit instance
        Retrofit.Builder builder = new Retrofit.Builder();
        // Both Service paths are query strings resolved against this base URL.
        builder.baseUrl(ApiConfig.BASE_URL);
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        Retrofit retrofit = builder.build();

        //Create network service
        Service service = retrofit.create(Service.class);

        // Exceptions from either call are caught here, so they do not reach the job queue's retry
        // path. The menu is asked to show the user's state again on both the normal and the exception path.
        try {

            //Call method to register anonymous user in galtetro
            Call<Response> callPrecreate = service.register();
            // execute blocks on the job's thread. An IOException here skips the rest of the try
            // block and goes to the catch block below.
            retrofit2.Response<Response> responsePrecreate = callPrecreate.execute();

            if (responsePrecreate.isSuccessful()) {

                Response body = responsePrecreate.body();

                // Validation only runs when pre-registration returned a body whose stat is not
                // ERROR.
                if ((body != null) && (body.getStat() != Stat.ERROR)) {

                    //Call method to validate anonymous user in galtetro
                    long id = body.getId();
                    // If the JSON had no id field, Gson leaves the long at 0 and that value is
                    // sent and used to derive the code.
                    Call<Response> callValidate = service.validateUser(id, AppUtils.getValidationCode(id));
                    retrofit2.Response<Response> responseValidate = callValidate.execute();

                    if (responseValidate.isSuccessful()) {

                        Response bodyValidate = responseValidate.body();

                        // Only a missing body or an ERROR stat counts as failure here. Any other
                        // stat ends the flow without a registration event.
                        if ((bodyValidate == null) || (bodyValidate.getStat() == Stat.ERROR)) {
                            //Set login error
                            EventBus.getDefault().post(new RegistrationAnonymousResponse(Stat.ERROR));
                        }
                    } else {
                        EventBus.getDefault().post(new RegistrationAnonymousResponse(Stat.ERROR));
                    }
                } else {
                    // A non-null body reaches this branch only with stat ERROR. So the event
                    // carries ERROR plus the server's errorcode, letting listeners tell
                    // server-reported causes from transport failures.
                    if (body != null) {

                        //Set precreate error
                        RegistrationAnonymousResponse response = new RegistrationAnonymousResponse(body.getStat());
                        response.errorcode = body.errorcode;
                        EventBus.getDefault().post(response);
                    } else {
                        EventBus.getDefault().post(new RegistrationAnonymousResponse(Stat.ERROR));
                    }
                }
            } else {
                EventBus.getDefault().post(new RegistrationAnonymousResponse(Stat.ERROR));
            }

            // Reached after every branch above, success or failure, so the drawer reloads once per
            // attempt.
            EventBus.getDefault().post(PlayerAction.RELOAD_DRAWER);

        } catch (Exception e) {
            // The same two events as the normal path are posted, so listeners see one shape of
            // outcome whether the failure was HTTP or an exception.
            EventBus.getDefault().post(new RegistrationAnonymousResponse(Stat.ERROR));
            EventBus.getDefault().post(PlayerAction.RELOAD_DRAWER);
            e.printStackTrace();

            // SSL failures are also sent to CrashReporter, while other exceptions are only
            // printed.
            if (e instanceof SSLException) {

                //Report sslexception
                CrashReporter.logException(e);
                Logger.log("ERROR HTTPS");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throwable is retried. Since onRun catches Exception, only throwables from the
        // client setup before the try, or Errors, get here.
        return RetryConstraint.RETRY;
    }

    /**
     * Event posted on EventBus. This job sets only stat and, for server-reported failures,
     * errorcode, so login stays null for its events.
     */
    public static class RegistrationAnonymousResponse {
        Login login;
        Stat stat;
        String errorcode;

        public RegistrationAnonymousResponse(Stat stat) {
            this.stat = stat;
        }

        public String getErrorcode() {
            return errorcode;
        }

        public Login getLogin() {
            return login;
        }

        public Stat getStat() {
            return stat;
        }

        public RegistrationAnonymousResponse(Login login, Stat stat) {
            this.login = login;
            this.stat = stat;
        }
    }

    /**
     * Both calls return the same Response shape. validateUser sends idUser and code as form fields
     * in the POST body.
     */
    interface Service {

        @GET("?function=getMobilePreRegister&format=json")
        Call<Response> register();

        @POST("?function=validateMobileUser&format=json")
        @FormUrlEncoded
        Call<Response> validateUser(
                @Field("idUser") long idUser,
                @Field("code") String code);

    }

    /**
     * Gson fills these fields by name from the JSON of either endpoint. The constructors are not
     * needed for that parsing.
     */
    public static class Response {
        private long id;
        private Stat stat;
        private String errorcode;
        private long session;

        public Response(Stat stat) {
            this.stat = stat;
        }

        public String getErrorcode() {
            return errorcode;
        }

        public long getId() {
            return id;
        }

        public Stat getStat() {
            return stat;
        }

        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }

        public Response(long id, Stat stat, String errorcode, long session) {
            this.id = id;
            this.stat = stat;
            this.errorcode = errorcode;
            this.session = session;
        }
    }

}
