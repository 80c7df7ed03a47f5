/*
 * Dagger factory that builds a CommentService and then fills its preferences field. get first
 * calls the no-argument constructor, then hands the instance to
 * CommentService_MembersInjector.injectMPrefs. Because of that order, CommentService's constructor
 * runs before mPrefs is set.
 */
package com.galtetro.app.data.comment.api;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentService_Factory implements Factory {
  private final Provider<UserPreferences> mPrefsProvider;

  public CommentService_Factory(Provider<UserPreferences> mPrefsProvider) {
    this.mPrefsProvider = mPrefsProvider;
  }

  @Override
  public CommentService get() {
    CommentService instance = newInstance();
    // The provider is asked again on every get, so the instance receives whatever UserPreferences
    // the provider returns at that moment.
    CommentService_MembersInjector.injectMPrefs(instance, mPrefsProvider.get());
    return instance;
  }

  public static CommentService_Factory create(Provider<UserPreferences> mPrefsProvider) {
    // Each create call returns a new factory bound to the given provider.
    return new CommentService_Factory(mPrefsProvider);
  }

  /** Proxies {@link CommentService#CommentService()}. */
  public static CommentService newInstance() {
    return new CommentService();
  }
}
