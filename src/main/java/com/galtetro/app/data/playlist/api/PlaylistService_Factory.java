/*
 * Builds a new PlaylistService from the Context its provider returns on each get(). userPrefs is
 * not set here; PlaylistService_MembersInjector.injectUserPrefs is the way shown to set it.
 */
package com.galtetro.app.data.playlist.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistService_Factory implements Factory<PlaylistService> {
  private final Provider<Context> contextProvider;

  public PlaylistService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaylistService get() {
    return newInstance(contextProvider.get());
  }

  public static PlaylistService newInstance(Context context) {
    return new PlaylistService(context);
  }
}
