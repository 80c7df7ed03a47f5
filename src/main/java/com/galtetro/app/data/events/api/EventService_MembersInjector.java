/*
 * Dagger members injector for EventService that writes a UserPreferences and a Context, each taken
 * from its own Provider, into the instance's fields. injectMembers sets both fields in one call,
 * while the two static inject methods set one field each.
 */
package com.galtetro.app.data.events.api;

import android.content.Context;

import dagger.MembersInjector;

import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

public final class EventService_MembersInjector implements MembersInjector<EventService> {
  private final Provider<UserPreferences> mPreferencesProvider;
  private final Provider<Context> mContextProvider;

  public EventService_MembersInjector(
      Provider<UserPreferences> mPreferencesProvider, Provider<Context> mContextProvider) {
    // These asserts only run with assertions enabled, so a null provider otherwise surfaces at
    // injection time.
    assert mPreferencesProvider != null;
    this.mPreferencesProvider = mPreferencesProvider;
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<EventService> create(
      Provider<UserPreferences> mPreferencesProvider, Provider<Context> mContextProvider) {
    return new EventService_MembersInjector(mPreferencesProvider, mContextProvider);
  }

  @Override
  public void injectMembers(EventService instance) {
    // A null instance fails fast, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether instances are shared depends on how the
    // providers are scoped.
    instance.mPreferences = mPreferencesProvider.get();
    instance.mContext = mContextProvider.get();
  }

  /**
   * Unlike injectMembers, the static variants do not check instance for null.
   */
  public static void injectMPreferences(
      EventService instance, Provider<UserPreferences> mPreferencesProvider) {
    instance.mPreferences = mPreferencesProvider.get();
  }

  public static void injectMContext(EventService instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
