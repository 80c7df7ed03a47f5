package com.galtetro.app.data.playlist.cache;

import app.audiolist.PlaylistRepository;
import dagger.internal.Factory;

/**
 * Stateless singleton factory; every get() call builds a new PlaylistRepository.
 */
public enum PlaylistCache_Factory implements Factory<PlaylistRepository> {
  INSTANCE;

  @Override
  public PlaylistRepository get() {
    return new PlaylistRepository();
  }

  public static Factory<PlaylistRepository> create() {
    return INSTANCE;
  }
}
