/*
 * Returns a new FavouriteAudiosService on every get(), built with the no-argument constructor and
 * no injected dependencies.
 */
package com.galtetro.app.data.playlist.api;

import dagger.internal.Factory;

public final class FavouriteAudiosService_Factory implements Factory<FavouriteAudiosService> {
  @Override
  public FavouriteAudiosService get() {
    return newInstance();
  }

  public static FavouriteAudiosService newInstance() {
    return new FavouriteAudiosService();
  }
}
