/*
 * Base for queue jobs that call the REST API at AndroidVersion.BASE_URL through Retrofit and
 * publish their outcome as events on the default EventBus. The queue calls onRun, which checks the
 * server status held by GaltetroApplication and either posts that status plus a SUCCESS result of
 * the subclass's response type, or hands control to the subclass's runTask. Subclasses build their
 * client with getAdapter and report through notifyListeners, notifyError and handleError. When no
 * response object is given, an empty one is made reflectively from the response class, which
 * therefore needs an accessible no-argument constructor.
 */
package com.galtetro.app.api;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Priority;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.util.AndroidVersion;
import com.galtetro.app.util.AppUtils;
import logging.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class PersistableGaltetroJob<T extends StatusResponse> extends Job {

    public static final int PRIORITY = Priority.HIGH;

    public PersistableGaltetroJob(Params params) {
        super(params);
    }

    public PersistableGaltetroJob() {
        // Plain params add no network requirement and no persistence, unlike the subclasses that
        // chain requireNetwork().persist().
        super(new Params(PRIORITY));
    }

    /**
     * Creates default retrofit Adapter with default BASE_URL.
     */
    public Retrofit getAdapter() {
        // Resolves to the nested LoggingInterceptor declared below, which shadows the package's
        // top-level class of the same name; a new client and Retrofit instance are built on every
        // call.
        Interceptor interceptor = new LoggingInterceptor();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Gson gson;

        // Both branches register the same Long and Boolean adapters; the debug branch also
        // replaces Gson's default field-modifier exclusions with the given set and writes null
        // fields as JSON null.
        if (AppUtils.isDebugMode()) {
            gson = new GsonBuilder()
                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                .registerTypeAdapter(Long.TYPE, new LongTypeAdapter())
                .registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .excludeFieldsWithModifiers(16, 128, 8).serializeNulls().create();
        } else {
             gson = new GsonBuilder()
                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                .registerTypeAdapter(Long.TYPE, new LongTypeAdapter())
                .registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter()).create();
        }
        return new Retrofit.Builder()
                .baseUrl(AndroidVersion.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        ServerStatusResponse serverStatus = GaltetroApplication.getServerStatusResponse();
        // A null status lets the task run; any status other than UP skips runTask, posts the
        // status object, and still reports SUCCESS with an empty response so listeners of the
        // response type get a result.
        if(serverStatus != null && serverStatus.getStatus() != ServerStatus.UP){
            EventBus.getDefault().post(serverStatus);
            notifyListeners(ResponseStatus.SUCCESS, null, getResponseType());
        }else{
            runTask();
        }
    }

    /**
     * All classes extending PersistableGaltetroJob should implement this method for running their tasks
     */
    public abstract void runTask();

    /**
     * All classes extending PersistableGaltetroJob should implement this method for returning the job's response type
     */
    public abstract Class getResponseType();

    public void notifyListeners(ResponseStatus status, T statusResponse, Class<T> responseType){
        // A null response is replaced by a new instance of responseType; if reflection fails, the
        // stack trace is printed and nothing is posted.
        if(statusResponse == null){
            try {
                statusResponse = responseType.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if(statusResponse != null) {
            // Status goes through the response's own setStatus, so a type whose setStatus is empty
            // keeps whatever status field it already had.
            statusResponse.setStatus(status);
            EventBus.getDefault().post(statusResponse);
        }
    }

    protected void notifyError(final Class<T> responseType){
        // Two events go out: the bare ERROR enum first, then an empty response of the job's type
        // marked ERROR.
        EventBus.getDefault().post(ResponseStatus.ERROR);
        notifyListeners(ResponseStatus.ERROR, null, responseType);
    }

    protected void handleError(final Class<T> responseType){
        notifyListeners(ResponseStatus.CONNECTION_ERROR, null, responseType);
    }

    /**
     * Writes the request body into an in-memory buffer and decodes it as UTF-8; a write failure
     * yields the fixed text instead of throwing, so logging never aborts the call.
     */
    public static String bodyToString(final Request request){

        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Adds the app headers and logs requests and responses. The response body is rebuilt
     * because it can only be read once.
     */
    public static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            request = request.newBuilder()
                    .header("User-Agent", AppUtils.buildUserAgent(GaltetroApplication.getContext()))
                    .header("accept-language", AppUtils.getLocaleTag())
                    .header("user-country", AppUtils.getStoredUserValue(GaltetroApplication.getContext()))
                    .header("user-lang", AppUtils.getIso3Language())
                    .build();

            long t1 = System.nanoTime();
            // chain.connection() is null for an interceptor added with addInterceptor, as
            // getAdapter does, so the log shows null there.
            String requestLog = String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers());
            String method = request.method();

            if(method.compareToIgnoreCase("post")==0){
                requestLog += " -> "+bodyToString(request);
            }

            Logger.log("Retrofit request\n" + requestLog);

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // Dividing by 1e6 turns nanoseconds into milliseconds, e.g. 25,300,000 ns prints as
            // 25.3ms; the interval also covers building and writing the request log.
            String responseLog = String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers());

            String bodyString = response.body().string();

            Logger.log("Retrofit response\n" + responseLog + bodyString);

            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), bodyString)).build();
        }
    }

    /**
     * An inner, non-static class, so it can only be created through an instance of the job, as
     * getAdapter does.
     */
    public class LongTypeAdapter extends TypeAdapter<Long> {

        @Override
        public Long read(JsonReader reader) throws IOException {
            // null to 0
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0L;
            }

            // nextString accepts both string and number tokens, so 42 and "42" both read as 42;
            // text that Long.valueOf rejects, such as "1.5" or "abc", reads as 0.
            String value = reader.nextString();
            try {
                return Long.valueOf(value);
            }catch(NumberFormatException e){
                return 0L;
            }
        }

        @Override
        public void write(JsonWriter writer, Long value) throws IOException {
            // null is written as JSON null
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }
}
