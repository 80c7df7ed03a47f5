/*
 * Base for network jobs that each build their own Retrofit client and report results as events on
 * the default EventBus. Every instance sends requests through an OkHttp client with
 * PetitionInterceptor and converts with a Gson that has Long and Boolean adapters, adding stricter
 * options when AppUtils.isAboveApi22() is true. onRun first fetches the server status
 * synchronously. If the status is not UP, it posts that response and a SUCCESS-status instance of
 * getResponseType() and skips runTask(); otherwise the subclass works in runTask() and reports
 * through notifyListeners. Any throwable cancels the job without a retry.
 */
package com.galtetro.app.api;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter;
import com.galtetro.app.api.typeadapter.LongTypeAdapter;
import com.galtetro.app.model.Priority;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.util.AppUtils;

import config.Endpoints;

import de.greenrobot.event.EventBus;

import com.galtetro.app.interfaces.StatusResponse;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class GaltetroJob<T extends StatusResponse> extends Job {

  public static final int PRIORITY = Priority.HIGH;
  protected Context mContext;
  protected Retrofit mAdapter;

  public GaltetroJob(Context context, Params params) {
    this(context, params, Endpoints.BASE_URL);
  }

  /**
   * Forwards with the URL and builder swapped into the (Context, GsonBuilder, String) order.
   */
  public GaltetroJob(Context context, String baseUrl, GsonBuilder gsonBuilder) {
    this(context, gsonBuilder, baseUrl);
  }

  /**
   * Chains through the Params constructor to the base URL, so it ends in the constructor that
   * creates a fresh GsonBuilder.
   */
  public GaltetroJob(Context context) {
    this(context, new Params(PRIORITY));
  }

  public GaltetroJob(Context context, GsonBuilder builder) {
    this(context, builder, Endpoints.BASE_URL);
  }

  public GaltetroJob(Context context, GsonBuilder builder, String url) {
    // This path takes no Params, so jobs built through it always get PRIORITY; the caller's
    // builder is changed in place, since GsonBuilder methods return the same builder.
    super(new Params(PRIORITY));
    mContext = context;
    OkHttpClient okHttpClient =
        new OkHttpClient.Builder().addInterceptor(new PetitionInterceptor()).build();
    Gson gson;
    // On this branch nulls are serialized as JSON null and fields with the given modifier bits are
    // excluded; the other branch uses Gson's defaults for both.
    if (AppUtils.isAboveApi22()) {
      gson =
          builder.registerTypeAdapter(Long.TYPE, new LongTypeAdapter())
              .registerTypeAdapter(Long.class, new LongTypeAdapter())
              .registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter())
              .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
              .serializeNulls()
              .excludeFieldsWithModifiers(16, 128, 8)
              .create();
    } else {
      gson =
          builder.registerTypeAdapter(Long.TYPE, new LongTypeAdapter())
              .registerTypeAdapter(Long.class, new LongTypeAdapter())
              .registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter())
              .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
              .create();
    }
    mAdapter = new Retrofit.Builder().baseUrl(url)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();
  }

  public GaltetroJob(Context context, Params params, String url) {
    super(params);
    mContext = context;
    OkHttpClient okHttpClient =
        new OkHttpClient.Builder().addInterceptor(new PetitionInterceptor()).build();
    Gson gson;
    // Same Gson setup as the builder-based constructor, but starting from a new GsonBuilder and
    // using the caller's params.
    if (AppUtils.isAboveApi22()) {
      gson = new GsonBuilder().registerTypeAdapter(Long.TYPE, new LongTypeAdapter())
          .registerTypeAdapter(Long.class, new LongTypeAdapter())
          .registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter())
          .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
          .excludeFieldsWithModifiers(16, 128, 8)
          .serializeNulls()
          .create();
    } else {
      gson = new GsonBuilder().registerTypeAdapter(Long.TYPE, new LongTypeAdapter())
          .registerTypeAdapter(Long.class, new LongTypeAdapter())
          .registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter())
          .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
          .create();
    }
    mAdapter = new Retrofit.Builder().baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(okHttpClient)
        .build();
  }

  @Override public void onAdded() {

  }

  @Override public void onRun() throws Throwable {
    // blockingGet holds this job's thread until the status call ends; if that call fails, the
    // exception leaves onRun and shouldReRunOnThrowable cancels the job.
    ServerStatusResponse response = GaltetroApplication.serverStatusService.fetchStatus().blockingGet();
    if (response.getStatus() != ServerStatus.UP) {
      EventBus.getDefault().post(response);
      // With a null instance, notifyListeners creates one from getResponseType() by reflection.
      notifyListeners(ResponseStatus.SUCCESS, null, getResponseType());
    } else {
      runTask();
    }
  }

  protected void handleError(Class<T> clazz) {
    notifyListeners(ResponseStatus.CONNECTION_ERROR, null, clazz);
  }

  protected void notifyError(Class<T> clazz) {
    // Unlike handleError, this also posts the bare ERROR value, before the typed response, for
    // subscribers to ResponseStatus itself.
    EventBus.getDefault().post(ResponseStatus.ERROR);
    notifyListeners(ResponseStatus.ERROR, null, clazz);
  }

  public void notifyListeners(ResponseStatus status, T responseInstance, Class<T> clazz) {
    // A null instance is replaced by clazz.newInstance(), which needs an accessible no-argument
    // constructor; if that fails, the stack trace is printed and no event is posted.
    if (responseInstance == null) {
      try {
        responseInstance = clazz.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }

    if (null != responseInstance) {
      responseInstance.setStatus(status);
      EventBus.getDefault().post(responseInstance);
    }
  }

  public abstract void runTask();

  public abstract Class getResponseType();

  @Override
  protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount,
      int maxRunCount) {
    // Returned for every throwable and run count, so a failed run is never retried.
    return RetryConstraint.CANCEL;
  }
}
