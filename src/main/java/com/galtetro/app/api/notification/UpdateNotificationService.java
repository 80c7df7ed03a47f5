/*
 * Marks a notification as read on the server and exposes the result as an RxJava Observable. The
 * Retrofit call is subscribed on the io scheduler and results are delivered on the Android main
 * thread. A reply whose Stat is OK becomes a single true and any other reply becomes an
 * IOException error, so subscribers never receive false.
 */
package com.galtetro.app.api.notification;

import android.content.Context;

import com.galtetro.app.api.BaseService;
import com.galtetro.core.common.model.ApiResponse;
import com.galtetro.app.model.Stat;
import com.galtetro.core.user.UserPreferences;

import java.io.IOException;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;
import javax.inject.Inject;

/**
 * Service for updating notification status
 */

public class UpdateNotificationService extends BaseService {

  private UpdateNotificationService.Service mService;
  @Inject UserPreferences mPreferences;
  @Inject Context mContext;

  public UpdateNotificationService() {
    // Builds the Retrofit proxy once per instance from BaseService's adapter.
    mService = getAdapter(mContext).create(UpdateNotificationService.Service.class);
  }

  /**
   * A non-OK reply is filtered out, and the resulting empty stream is replaced by an
   * IOException("Response error") error; network failures arrive as errors from the call itself.
   * The status sent is always "READ".
   */
  public Observable<Boolean> updateNotificationStatus(long notificationId) {
    return mService.updateNotificationStatus(mPreferences.getSession(), notificationId, "READ")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .filter(response -> response.getStat() == Stat.OK)
        .map(response -> true)
        .switchIfEmpty(Observable.error(new IOException("Response error")));
  }

  interface Service {
    @FormUrlEncoded
    @POST("?function=updateNotificationStatus&format=json")
    Observable<ApiResponse> updateNotificationStatus(
        @Field("session") long session,
        @Field("notification_id") long notificationId,
        @Field("status") String status);
  }
}
