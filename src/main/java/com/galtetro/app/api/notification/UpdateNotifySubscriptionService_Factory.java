/*
 * Builds UpdateNotifySubscriptionService instances for Dagger. get() calls the no-argument
 * constructor, sets mContext and then mPrefs from their providers, and returns a new instance on
 * each call. The static create method wraps the two providers in a factory, and newInstance gives
 * a bare instance with both injected fields still null.
 */
package com.galtetro.app.api.notification;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateNotifySubscriptionService_Factory
    implements Factory<UpdateNotifySubscriptionService> {
  /**
   * The provider order, context then prefs, matches both the constructor and the create
   * parameters.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<UserPreferences> mPrefsProvider;

  public UpdateNotifySubscriptionService_Factory(
      Provider<Context> mContextProvider, Provider<UserPreferences> mPrefsProvider) {
    this.mContextProvider = mContextProvider;
    this.mPrefsProvider = mPrefsProvider;
  }

  @Override
  public UpdateNotifySubscriptionService get() {
    UpdateNotifySubscriptionService instance = newInstance();
    UpdateNotifySubscriptionService_MembersInjector.injectMContext(
        instance, mContextProvider.get());
    UpdateNotifySubscriptionService_MembersInjector.injectMPrefs(instance, mPrefsProvider.get());
    return instance;
  }

  public static UpdateNotifySubscriptionService_Factory create(
      Provider<Context> mContextProvider, Provider<UserPreferences> mPrefsProvider) {
    return new UpdateNotifySubscriptionService_Factory(mContextProvider, mPrefsProvider);
  }

  public static UpdateNotifySubscriptionService newInstance() {
    return new UpdateNotifySubscriptionService();
  }
}
