/*
 * Supplies SearchService to Dagger through field injection: the no-argument constructor runs, then
 * SearchService_MembersInjector's static setters fill mContext and userPreferences. Unlike its
 * sibling services, this class takes the context first and names its preferences field
 * userPreferences.
 */
package com.galtetro.app.data.search.api;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchService_Factory implements Factory<SearchService> {
  private final Provider<Context> mContextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public SearchService_Factory(Provider<Context> mContextProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.mContextProvider = mContextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public SearchService get() {
    // Both fields are null until the next two lines run, so the constructor cannot use them.
    SearchService instance = newInstance();
    SearchService_MembersInjector.injectMContext(instance, mContextProvider.get());
    SearchService_MembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
    return instance;
  }

  public static SearchService_Factory create(Provider<Context> mContextProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new SearchService_Factory(mContextProvider, userPreferencesProvider);
  }

  /**
   * Returns an uninjected object; its context and preferences must be set before use.
   */
  public static SearchService newInstance() {
    return new SearchService();
  }
}
