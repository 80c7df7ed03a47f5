/*
 * Stateless enum singleton factory; create() returns INSTANCE, each get() builds a new MainCache.
 */
package com.galtetro.app.data.main.cache;

import dagger.internal.Factory;

public enum MainCache_Factory implements Factory<MainCache> {
  INSTANCE;

  @Override
  public MainCache get() {
    return new MainCache();
  }

  public static Factory<MainCache> create() {
    return INSTANCE;
  }
}
