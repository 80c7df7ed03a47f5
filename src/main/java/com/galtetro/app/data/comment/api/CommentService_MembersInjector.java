/*
 * Sets the preferences field on a CommentService that already exists. injectMembers takes a value
 * from the provider each time it is called. The static injectMPrefs is the single field writer,
 * and CommentService_Factory uses it too.
 */
package com.galtetro.app.data.comment.api;

import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

public final class CommentService_MembersInjector implements MembersInjector<CommentService> {
  private final javax.inject.Provider<UserPreferences> mPrefsProvider;

  public CommentService_MembersInjector(javax.inject.Provider<UserPreferences> mPrefsProvider) {
    this.mPrefsProvider = mPrefsProvider;
  }

  @Override
  public void injectMembers(CommentService instance) {
    injectMPrefs(instance, mPrefsProvider.get());
  }

  public static MembersInjector<CommentService> create(javax.inject.Provider<UserPreferences> mPrefsProvider) {
    return new CommentService_MembersInjector(mPrefsProvider);
  }

  public static void injectMPrefs(CommentService instance, UserPreferences mPrefs) {
    // The field is assigned directly from another class, so CommentService must keep mPrefs
    // visible within this package.
    instance.mPrefs = mPrefs;
  }
}
