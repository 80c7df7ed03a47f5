/*
 * Sets the three injected fields of an existing HomeService. injectMembers assigns them directly
 * from the providers, while the static writers do the same one field at a time for
 * HomeService_Factory. Because these two paths are separate, adding or renaming a field means
 * updating injectMembers, a static writer and the factory, or one path leaves the field null.
 */
package com.galtetro.app.data.home.api;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

public final class HomeService_MembersInjector implements MembersInjector<HomeService> {
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<AppPreferences> appPrefsProvider;

  private final javax.inject.Provider<UserPreferences> userPrefsProvider;

  public HomeService_MembersInjector(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> appPrefsProvider,
      javax.inject.Provider<UserPreferences> userPrefsProvider) {
    this.contextProvider = contextProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.userPrefsProvider = userPrefsProvider;
  }

  @Override
  public void injectMembers(HomeService instance) {
    // The fields are set in the order context, appPrefs, userPrefs. A new value is taken from each
    // provider on every call.
    instance.context = contextProvider.get();
    instance.appPrefs = appPrefsProvider.get();
    instance.userPrefs = userPrefsProvider.get();
  }

  public static MembersInjector<HomeService> create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> appPrefsProvider,
      javax.inject.Provider<UserPreferences> userPrefsProvider) {
    // Each call returns a new injector holding the three providers.
    return new HomeService_MembersInjector(contextProvider, appPrefsProvider, userPrefsProvider);
  }

  public static void injectContext(HomeService instance, Context context) {
    // This direct assignment needs the HomeService fields to stay visible within this package.
    instance.context = context;
  }

  public static void injectAppPrefs(
      HomeService instance, AppPreferences appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectUserPrefs(
      HomeService instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }
}
