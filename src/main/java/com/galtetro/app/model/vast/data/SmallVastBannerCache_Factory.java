/*
 * Supplies SmallVastBannerCache objects through Dagger's Factory interface. create hands back one
 * shared factory from a lazily loaded holder class, while get and newInstance build a new cache
 * each call.
 */
package com.galtetro.app.model.vast.data;

import dagger.internal.Factory;

public final class SmallVastBannerCache_Factory implements Factory<SmallVastBannerCache> {
  @Override
  public SmallVastBannerCache get() {
    return newInstance();
  }

  public static SmallVastBannerCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SmallVastBannerCache newInstance() {
    return new SmallVastBannerCache();
  }

  private static final class InstanceHolder {
    private static final SmallVastBannerCache_Factory INSTANCE = new SmallVastBannerCache_Factory();
  }
}
