package com.galtetro.app.data.home.api;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import app.di.dynamiccontent.LansaRixRepository;

import mt.a_2;

/**
 * Unlike the constructor-injected home services, RecommendationService is field-injected. It is
 * built with a no-arg constructor and then given context, app prefs, user prefs and the dynamic
 * home repository.
 */
public final class RecommendationService_Factory implements Factory {
  private final a_2<Context> contextProvider;

  private final a_2<AppPreferences> appPrefsProvider;

  private final a_2<UserPreferences> userPrefsProvider;

  private final a_2<LansaRixRepository> lansaRixCacheProvider;

  public RecommendationService_Factory(
      a_2<Context> contextProvider,
      a_2<AppPreferences> appPrefsProvider,
      a_2<UserPreferences> userPrefsProvider,
      a_2<LansaRixRepository> lansaRixCacheProvider) {
    this.contextProvider = contextProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.userPrefsProvider = userPrefsProvider;
    this.lansaRixCacheProvider = lansaRixCacheProvider;
  }

  @Override
  public RecommendationService get() {
    RecommendationService instance = newInstance();
    // The four assignments happen after construction, so the RecommendationService constructor
    // cannot use any of them.
    RecommendationService_MembersInjector.injectContext(instance, contextProvider.get());
    RecommendationService_MembersInjector.injectAppPrefs(instance, appPrefsProvider.get());
    RecommendationService_MembersInjector.injectUserPrefs(instance, userPrefsProvider.get());
    RecommendationService_MembersInjector.injectLansaRixCache(instance, lansaRixCacheProvider.get());
    return instance;
  }

  public static RecommendationService_Factory create(
      a_2<Context> contextProvider,
      a_2<AppPreferences> appPrefsProvider,
      a_2<UserPreferences> userPrefsProvider,
      a_2<LansaRixRepository> lansaRixCacheProvider) {
    // Only stores the providers; nothing is fetched until get().
    return new RecommendationService_Factory(contextProvider, appPrefsProvider, userPrefsProvider, lansaRixCacheProvider);
  }

  /** Proxies {@link RecommendationService#RecommendationService()}. */
  public static RecommendationService newInstance() {
    return new RecommendationService();
  }
}
