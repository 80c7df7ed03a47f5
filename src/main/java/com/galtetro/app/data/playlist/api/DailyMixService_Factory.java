/*
 * Returns a new DailyMixService from its no-argument constructor on every get(), with no
 * dependencies or field injection.
 */
package com.galtetro.app.data.playlist.api;

import dagger.internal.Factory;

public final class DailyMixService_Factory implements Factory<DailyMixService> {
  @Override
  public DailyMixService get() {
    return newInstance();
  }

  public static DailyMixService newInstance() {
    return new DailyMixService();
  }
}
