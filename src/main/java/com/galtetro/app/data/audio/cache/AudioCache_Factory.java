/*
 * Stateless enum singleton factory; create() returns INSTANCE and each get() builds a new
 * AudioCache.
 */
package com.galtetro.app.data.audio.cache;

import dagger.internal.Factory;

public enum AudioCache_Factory implements Factory<AudioCache> {
  INSTANCE;

  @Override
  public AudioCache get() {
    return new AudioCache();
  }

  public static Factory<AudioCache> create() {
    return INSTANCE;
  }
}
