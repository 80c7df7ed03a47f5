/*
 * Each get builds a separate FavouriteAudiosUseCase with the no-argument constructor; nothing is
 * shared between calls.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class FavouriteAudiosUseCaseFactory implements Factory<FavouriteAudiosUseCase> {
  @Override
  public FavouriteAudiosUseCase get() {
    return newInstance();
  }

  public static FavouriteAudiosUseCase newInstance() {
    return new FavouriteAudiosUseCase();
  }
}
