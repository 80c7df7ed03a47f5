/*
 * Registers a new account and validates it in two server calls, then sends GDPR data, posting one
 * RegistrationResponse on the default EventBus. onRun sends username, email, password and the
 * stored session to getMobileRegister. If the reply is present and its stat is not ERROR, it calls
 * validateMobileUser with the returned user id and a code derived from that id. A validated user
 * gets a Login built from the validation reply's session, and the pending-GDPR flag records
 * whether setGdpr failed. A register reply with a non-ERROR... rather, an ERROR stat forwards its
 * stat and errorcode; other failures post ERROR, IOExceptions post CONNECTION_ERROR, and nothing
 * is retried.
 */
package com.galtetro.app.api.login;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.LoggingInterceptor;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Login;
import com.galtetro.app.model.ServerServiceResponse;
import com.galtetro.app.model.Stat;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.util.AndroidVersion;
import com.galtetro.app.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class RegisterUserJob extends Job {

    public static final int PRIORITY = 1;
    private String username;
    private String email;
    private String password;

    public RegisterUserJob(String username, String email, String password) {
        super(new Params(PRIORITY));
        this.username = username;
        this.email = email;
        this.password = password;

    }

    @Override
    public void onAdded() {

    }


    @Override
    public void onRun() throws Throwable {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
        Gson mGson = new Gson(); //will help retrofit to process the json data
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AndroidVersion.API_URL).client(client).addConverterFactory(GsonConverterFactory.create(mGson)).build();
        // The job holds no Context of its own, so preferences are read through the application
        // instance.
        UserPreferences userPreferences = new UserPreferences(GaltetroApplication.getInstance());
        Service service = retrofit.create(Service.class);
        // The session stored before registration is sent with the register call.
        long session = userPreferences.getSession();
        try {
            retrofit2.Response<Response> res = service.register(username, email, password,session).execute();
            if(res.isSuccessful()){
                Response response = res.body();
                if(response!= null && response.getStat()!= Stat.ERROR) {
                    long idUser = response.getId();
                    // The validation code is produced by AppUtils.getValidationCode from the new
                    // user id alone. A failed or ERROR validation posts ERROR without the server's
                    // errorcode.
                    retrofit2.Response<RegisterUserJob.Response> resVal =service.validateUser(idUser, AppUtils.getValidationCode(idUser)).execute();
                    if (resVal.isSuccessful()) {
                        // The sign-up label is recorded as soon as validation succeeds at HTTP
                        // level, before its stat is checked.
                        AppUtils.trackAnalyticsLabel(GaltetroApplication.getInstance(), Analytics.SIGN_UP, R.string.complete_sign_up_with_email, "");
                        RegisterUserJob.Response validateResponse = resVal.body();
                        if(validateResponse != null && validateResponse!= null && validateResponse.getStat()!= Stat.ERROR){
                            //REGISTRO COMPLETADO
                            boolean resultGdpr = setGdpr(validateResponse.session);
                            // The pending flag is stored as true when sending GDPR data failed and
                            // false when it succeeded. The data is sent with the session returned
                            // by validation.
                            new AppPreferences(GaltetroApplication.getInstance()).setSendGdprPending(!resultGdpr);
                            // The Login combines the id from the register reply with the session
                            // from the validation reply.
                            Login login = new Login(idUser, username, email, validateResponse.session,null);
                            RegistrationResponse registrationResponse = new RegistrationResponse(login, Stat.OK);
                            EventBus.getDefault().post(registrationResponse);
                        }else{
                            //SERVICIO DE VALIDACIÓN CON ERROR
                            RegistrationResponse registrationResponse = new RegistrationResponse(Stat.ERROR);
                            EventBus.getDefault().post(registrationResponse);
                        }
                    } else {
                        //SERVICIO DE VALIDACIÓN CON ERROR
                        RegistrationResponse registrationResponse = new RegistrationResponse(Stat.ERROR);
                        EventBus.getDefault().post(registrationResponse);
                    }
                }else{
                    // Reached when the register body is missing or its stat is ERROR. With a body,
                    // the server's stat and errorcode are forwarded to subscribers; without one, a
                    // plain ERROR is posted.
                    if(response != null){
                        RegistrationResponse registrationResponse = new RegistrationResponse(response.getStat());
                        registrationResponse.errorcode = response.errorcode;
                        EventBus.getDefault().post(registrationResponse);
                    }else{
                        RegistrationResponse registrationResponse=new RegistrationResponse(Stat.ERROR);
                        EventBus.getDefault().post(registrationResponse);
                    }
                }
            }else {
                //REGISTER CON ERROR
                RegistrationResponse registrationResponse=new RegistrationResponse(Stat.ERROR);
                EventBus.getDefault().post(registrationResponse);
            }
        } catch (IOException e) {
            e.printStackTrace();
            //Error de conexión o fallo en las llamadas a los servicios
            RegistrationResponse registrationResponse=new RegistrationResponse(Stat.CONNECTION_ERROR);
            EventBus.getDefault().post(registrationResponse);
        }

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        RegistrationResponse registrationResponse = new RegistrationResponse(Stat.ERROR);
        EventBus.getDefault().post(registrationResponse);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int i, int i1) {
        return RetryConstraint.CANCEL;
    }

    /**
     * Sends the GDPR data to the server.
     *
     * @param session session of the registered user
     * @return true if the request succeeded
     */
    private boolean setGdpr(long session) {
        // Any exception, including a failure to obtain the advertising id, makes this return false
        // instead of failing the registration.
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
            Gson mGson = new Gson(); //will help retrofit to process the json data
            // GDPR data goes to its own base URL, so a separate client and Retrofit instance are
            // built here.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(AndroidVersion.GDPR_API_URL).client(client).addConverterFactory(GsonConverterFactory.create(mGson)).build();
            Service mService = retrofit.create(Service.class);
            // Blocks the running job until the advertising-id observable emits its first value.
            String idfa = AppUtils.getAdvertisingIdObservable(GaltetroApplication.getInstance()).toBlocking().first();
            retrofit2.Response<ServerServiceResponse> response =
                    mService.setGdpr(session, GaltetroApplication.getInstance().getGcid(), idfa).execute();
            // Only the HTTP status decides the result; the ServerServiceResponse body is not
            // inspected.
            return response.isSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    interface Service {
        @FormUrlEncoded
        @POST("?function=getMobileRegister&format=json")
        Call<Response> register(@Field("username") String userName, @Field("email") String email, @Field("pwd") String password, @Field("session") long sessionId);

        @FormUrlEncoded
        @POST("?function=validateMobileUser&format=json")
        Call<Response> validateUser(@Field("idUser") long idUser, @Field("code") String code);

        @FormUrlEncoded
        @POST("?function=setGDPR")
        Call<ServerServiceResponse> setGdpr(@Field("session") long session, @Field("gcid") String gcid, @Field("idfa") String idfa);
    }

    /**
     * Gson target for both the register and the validate replies. onRun reads id from the register
     * reply and session from the validation reply.
     */
    public static class Response {
        private long id;
        private Stat stat;
        private String errorcode;
        private long session;

        public Response(Stat stat) {
            this.stat = stat;
        }

        public Response(long id, Stat stat, String errorcode, long session) {
            this.id = id;
            this.stat = stat;
            this.errorcode = errorcode;
            this.session = session;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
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

    /**
     * Event posted to subscribers. login is set only on full success, and errorcode only when the
     * register reply itself reported ERROR.
     */
    public static class RegistrationResponse{
        Login login;
        Stat stat;
        String errorcode;


        public RegistrationResponse(Stat stat) {
            this.stat = stat;
        }

        public RegistrationResponse(Login login, Stat stat) {
            this.login = login;
            this.stat = stat;
        }

        public Login getLogin() {
            return login;
        }

        public Stat getStat() {
            return stat;
        }

        public String getErrorcode() {
            return errorcode;
        }

    }
}
