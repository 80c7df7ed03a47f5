/*
 * Enum singleton factory with no state; create() always returns INSTANCE, and each get() makes a
 * new RadioCache.
 */
package com.galtetro.app.data.radio.cache;

import app.context.di.RadioCache;
import dagger.internal.Factory;

public enum RadioCache_Factory implements Factory<RadioCache> {
  INSTANCE;

  @Override
  public RadioCache get() {
    return new RadioCache();
  }

  public static Factory<RadioCache> create() {
    return INSTANCE;
  }
}
