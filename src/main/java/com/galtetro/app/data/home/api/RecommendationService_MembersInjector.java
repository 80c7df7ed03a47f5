/*
 * Sets the four injected fields of an existing RecommendationService. injectMembers assigns them
 * directly from the providers, while the static writers each set a single field and are called by
 * RecommendationService_Factory. The two paths are written separately, so any change to the
 * injected fields has to be repeated in injectMembers, the matching static writer and the factory
 * to keep both routes in line.
 */
package com.galtetro.app.data.home.api;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import app.di.dynamiccontent.LansaRixRepository;

import dagger.MembersInjector;

public final class RecommendationService_MembersInjector implements MembersInjector<RecommendationService> {
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<AppPreferences> appPrefsProvider;

  private final javax.inject.Provider<UserPreferences> userPrefsProvider;

  private final javax.inject.Provider<LansaRixRepository> lansaRixCacheProvider;

  public RecommendationService_MembersInjector(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> appPrefsProvider,
      javax.inject.Provider<UserPreferences> userPrefsProvider,
      javax.inject.Provider<LansaRixRepository> lansaRixCacheProvider) {
    this.contextProvider = contextProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.userPrefsProvider = userPrefsProvider;
    this.lansaRixCacheProvider = lansaRixCacheProvider;
  }

  @Override
  public void injectMembers(RecommendationService instance) {
    // The fields are set in the order context, appPrefs, userPrefs, lansaRixCache. A new value is
    // taken from each provider on every call.
    instance.context = contextProvider.get();
    instance.appPrefs = appPrefsProvider.get();
    instance.userPrefs = userPrefsProvider.get();
    instance.lansaRixCache = lansaRixCacheProvider.get();
  }

  public static MembersInjector<RecommendationService> create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> appPrefsProvider,
      javax.inject.Provider<UserPreferences> userPrefsProvider,
      javax.inject.Provider<LansaRixRepository> lansaRixCacheProvider) {
    // Each call returns a new injector holding the four providers.
    return new RecommendationService_MembersInjector(contextProvider, appPrefsProvider, userPrefsProvider, lansaRixCacheProvider);
  }

  public static void injectContext(
      RecommendationService instance, Context context) {
    // This and the other static writers assign fields directly, so RecommendationService must keep
    // them visible within this package.
    instance.context = context;
  }

  public static void injectAppPrefs(
      RecommendationService instance, AppPreferences appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectUserPrefs(
      RecommendationService instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  public static void injectLansaRixCache(
      RecommendationService instance, LansaRixRepository lansaRixCache) {
    instance.lansaRixCache = lansaRixCache;
  }
}
