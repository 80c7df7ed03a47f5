/*
 * Returns a newly constructed DeleteAudiosFromPlaylistUseCase on each get; its repository stays
 * unset until the members injector runs.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class DeleteAudiosFromPlaylistUseCaseFactory implements Factory<DeleteAudiosFromPlaylistUseCase> {
  @Override
  public DeleteAudiosFromPlaylistUseCase get() {
    return newInstance();
  }

  public static DeleteAudiosFromPlaylistUseCase newInstance() {
    return new DeleteAudiosFromPlaylistUseCase();
  }
}
