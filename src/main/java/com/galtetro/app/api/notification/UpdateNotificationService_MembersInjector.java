/*
 * Assigns UpdateNotificationService's package-visible @Inject fields, mPreferences and mContext,
 * from javax.inject Providers. injectMembers pulls one value from each provider per call and sets
 * both fields. The static injectMContext and injectMPreferences helpers set a single field from a
 * value already in hand, and the factory uses them on a freshly constructed instance.
 */
package com.galtetro.app.api.notification;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateNotificationService_MembersInjector
    implements MembersInjector<UpdateNotificationService> {
  private final Provider<UserPreferences> mPreferencesProvider;

  private final Provider<Context> mContextProvider;

  public UpdateNotificationService_MembersInjector(
      Provider<UserPreferences> mPreferencesProvider, Provider<Context> mContextProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public void injectMembers(UpdateNotificationService instance) {
    // The providers are queried on every call, so whether instances share a value depends on each
    // provider's scope.
    instance.mPreferences = mPreferencesProvider.get();
    instance.mContext = mContextProvider.get();
  }

  public static MembersInjector<UpdateNotificationService> create(
      Provider<UserPreferences> mPreferencesProvider, Provider<Context> mContextProvider) {
    return new UpdateNotificationService_MembersInjector(mPreferencesProvider, mContextProvider);
  }

  public static void injectMContext(
      UpdateNotificationService instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPreferences(
      UpdateNotificationService instance, UserPreferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
