package com.galtetro.app.data.playlist.cache;

import dagger.internal.Factory;

/**
 * Stateless singleton factory; every get() call builds a new PlaylistCache.
 */
public enum PlaylistCache_Factory implements Factory<PlaylistCache> {
  INSTANCE;

  @Override
  public PlaylistCache get() {
    return new PlaylistCache();
  }

  public static Factory<PlaylistCache> create() {
    return INSTANCE;
  }
}
