/*
 * Returns a new PendingAudiosService on every get(), built with the no-argument constructor and no
 * injected dependencies.
 */
package com.galtetro.app.data.playlist.api;

import dagger.internal.Factory;

public final class PendingAudiosService_Factory implements Factory<PendingAudiosService> {
  @Override
  public PendingAudiosService get() {
    return newInstance();
  }

  public static PendingAudiosService newInstance() {
    return new PendingAudiosService();
  }
}
