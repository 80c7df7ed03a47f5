/*
 * A stateless factory for DynamicAlertClosedCache: create returns one shared factory, while get
 * builds a new cache on each call.
 */
package com.galtetro.app.dynamiccontent.data.cache;

import dagger.internal.Factory;

public final class DynamicAlertClosedCache_Factory implements Factory<DynamicAlertClosedCache> {
  @Override
  public DynamicAlertClosedCache get() {
    return newInstance();
  }

  public static DynamicAlertClosedCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DynamicAlertClosedCache newInstance() {
    return new DynamicAlertClosedCache();
  }

  /**
   * The holder class is initialised on the first create call, so the shared factory is built
   * lazily and only once.
   */
  private static final class InstanceHolder {
    private static final DynamicAlertClosedCache_Factory INSTANCE = new DynamicAlertClosedCache_Factory();
  }
}
