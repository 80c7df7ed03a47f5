/*
 * Dagger factory for RecommendationService that uses field injection. get calls the no-argument
 * constructor, then sets context, appPrefs, userPrefs and lansaRixCache in that order through the
 * static writers of RecommendationService_MembersInjector. None of the four fields is set while
 * the constructor runs, so the constructor must not use them. Each get builds a new instance and
 * asks all four providers again.
 */
package com.galtetro.app.data.home.api;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import app.di.dynamiccontent.LansaRixRepository;

import javax.inject.Provider;

public final class RecommendationService_Factory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPrefsProvider;

  private final Provider<UserPreferences> userPrefsProvider;

  private final Provider<LansaRixRepository> lansaRixCacheProvider;

  public RecommendationService_Factory(
      Provider<Context> contextProvider,
      Provider<AppPreferences> appPrefsProvider,
      Provider<UserPreferences> userPrefsProvider,
      Provider<LansaRixRepository> lansaRixCacheProvider) {
    this.contextProvider = contextProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.userPrefsProvider = userPrefsProvider;
    this.lansaRixCacheProvider = lansaRixCacheProvider;
  }

  @Override
  public RecommendationService get() {
    RecommendationService instance = newInstance();
    // Each writer sets one field. A field added to RecommendationService needs a matching writer
    // call here, or it stays null.
    RecommendationService_MembersInjector.injectContext(instance, contextProvider.get());
    RecommendationService_MembersInjector.injectAppPrefs(instance, appPrefsProvider.get());
    RecommendationService_MembersInjector.injectUserPrefs(instance, userPrefsProvider.get());
    RecommendationService_MembersInjector.injectLansaRixCache(instance, lansaRixCacheProvider.get());
    return instance;
  }

  public static RecommendationService_Factory create(
      Provider<Context> contextProvider,
      Provider<AppPreferences> appPrefsProvider,
      Provider<UserPreferences> userPrefsProvider,
      Provider<LansaRixRepository> lansaRixCacheProvider) {
    // Each call returns a new factory bound to the four providers. The argument order matches the
    // constructor's parameters.
    return new RecommendationService_Factory(contextProvider, appPrefsProvider, userPrefsProvider, lansaRixCacheProvider);
  }

  /** Proxies {@link RecommendationService#RecommendationService()}. */
  public static RecommendationService newInstance() {
    return new RecommendationService();
  }
}
