/*
 * Dagger factory for HomeService that uses field injection. get calls the no-argument constructor,
 * then sets context, appPrefs and userPrefs in that order through the static writers of
 * HomeService_MembersInjector. All three fields are still null while the constructor runs. Each
 * get builds a new instance and asks every provider again.
 */
package com.galtetro.app.data.home.api;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeService_Factory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPrefsProvider;

  private final Provider<UserPreferences> userPrefsProvider;

  public HomeService_Factory(
      Provider<Context> contextProvider,
      Provider<AppPreferences> appPrefsProvider,
      Provider<UserPreferences> userPrefsProvider) {
    this.contextProvider = contextProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.userPrefsProvider = userPrefsProvider;
  }

  @Override
  public HomeService get() {
    HomeService instance = newInstance();
    // Each writer sets one field. A field added to HomeService needs its own writer here, or it
    // stays null.
    HomeService_MembersInjector.injectContext(instance, contextProvider.get());
    HomeService_MembersInjector.injectAppPrefs(instance, appPrefsProvider.get());
    HomeService_MembersInjector.injectUserPrefs(instance, userPrefsProvider.get());
    return instance;
  }

  public static HomeService_Factory create(
      Provider<Context> contextProvider,
      Provider<AppPreferences> appPrefsProvider,
      Provider<UserPreferences> userPrefsProvider) {
    // Each call returns a new factory bound to the three providers.
    return new HomeService_Factory(contextProvider, appPrefsProvider, userPrefsProvider);
  }

  /** Proxies {@link HomeService#HomeService()}. */
  public static HomeService newInstance() {
    return new HomeService();
  }
}
