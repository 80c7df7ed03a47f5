/*
 * Dagger factory that builds UpdateNotificationService through its no-argument constructor and
 * then fills its two @Inject fields from providers. get() returns a new instance on each call,
 * injecting preferences first and then context. The static create and newInstance helpers let a
 * component obtain the factory itself or a bare instance.
 */
package com.galtetro.app.api.notification;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateNotificationService_Factory implements Factory<UpdateNotificationService> {
  private final Provider<UserPreferences> mPreferencesProvider;

  private final Provider<Context> mContextProvider;

  public UpdateNotificationService_Factory(
      Provider<UserPreferences> mPreferencesProvider, Provider<Context> mContextProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public UpdateNotificationService get() {
    // Each call yields a fresh, separately injected instance; nothing is cached here.
    UpdateNotificationService instance = newInstance();
    UpdateNotificationService_MembersInjector.injectMPreferences(
        instance, mPreferencesProvider.get());
    UpdateNotificationService_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static UpdateNotificationService_Factory create(
      Provider<UserPreferences> mPreferencesProvider, Provider<Context> mContextProvider) {
    return new UpdateNotificationService_Factory(mPreferencesProvider, mContextProvider);
  }

  /**
   * Returns an instance with mPreferences and mContext still null.
   */
  public static UpdateNotificationService newInstance() {
    return new UpdateNotificationService();
  }
}
