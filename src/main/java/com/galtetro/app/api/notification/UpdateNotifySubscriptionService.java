/*
 * Toggles push notifications for a podcast subscription on the server and, on success, persists
 * the new flag on the local Subscription. The subscription is looked up asynchronously first, and
 * then the session, its id and a 1/0 flag are posted. The reply is checked on the main thread:
 * only an OK Stat saves the change and emits true, otherwise the stream errors with IOException.
 */
package com.galtetro.app.api.notification;

import android.content.Context;

import apiconfig.ApiUrls;

import com.galtetro.app.api.BaseService;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Subscription;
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

public class UpdateNotifySubscriptionService extends BaseService {

  private UpdateNotifySubscriptionService.Service mService;
  @Inject UserPreferences mPrefs;
  @Inject Context mContext;

  public UpdateNotifySubscriptionService() {
    // Uses the getAdapter overload that takes an explicit base URL, here ApiUrls.BASE_URL.
    mService = getAdapter(mContext, ApiUrls.BASE_URL)
        .create(UpdateNotifySubscriptionService.Service.class);
  }

  public Observable<Boolean> updateNotifySuscription(Podcast podcast, boolean enable) {
    // If the subscription lookup emits nothing, no request is made and the result completes
    // without emitting.
    return Subscription.getSubscriptionAsync(podcast).flatMap(subscription -> {
      // enable true sends notify=1 and false sends notify=0.
      int notify = enable ? 1 : 0;
      return mService.updateNotifySuscription(mPrefs.getSession(), subscription.getSubscriptionId(),
          notify)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .filter(response -> response.getStat() == Stat.OK)
          .doOnNext(response -> {
            subscription.setSendnotification(enable);
            subscription.save();
          })
          .map(response -> true)
          .switchIfEmpty(Observable.error(new IOException("Error request")));
    });
  }

  interface Service {
    @FormUrlEncoded
    @POST("?function=updateNotifySuscription&format=json")
    Observable<ApiResponse> updateNotifySuscription(
        @Field("session") long sessionId,
        @Field("idSuscription") long idSuscription,
        @Field("notify") int notify);
  }
}
