/*
 * Sets the two @Inject fields of UpdateNotifySubscriptionService, mContext and mPrefs, which are
 * package-visible so this class in the same package can assign them. injectMembers fills both from
 * providers in one call. The static single-field helpers take ready values, and the factory uses
 * them right after construction.
 */
package com.galtetro.app.api.notification;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateNotifySubscriptionService_MembersInjector
    implements MembersInjector<UpdateNotifySubscriptionService> {
  private final Provider<Context> mContextProvider;

  private final Provider<UserPreferences> mPrefsProvider;

  public UpdateNotifySubscriptionService_MembersInjector(
      Provider<Context> mContextProvider, Provider<UserPreferences> mPrefsProvider) {
    this.mContextProvider = mContextProvider;
    this.mPrefsProvider = mPrefsProvider;
  }

  @Override
  public void injectMembers(UpdateNotifySubscriptionService instance) {
    // Each provider is asked for a value on every injection, and whether that value is shared
    // depends on the provider.
    instance.mContext = mContextProvider.get();
    instance.mPrefs = mPrefsProvider.get();
  }

  public static MembersInjector<UpdateNotifySubscriptionService> create(
      Provider<Context> mContextProvider, Provider<UserPreferences> mPrefsProvider) {
    return new UpdateNotifySubscriptionService_MembersInjector(mContextProvider, mPrefsProvider);
  }

  public static void injectMContext(
      UpdateNotifySubscriptionService instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPrefs(
      UpdateNotifySubscriptionService instance, UserPreferences mPrefs) {
    instance.mPrefs = mPrefs;
  }
}
