/*
 * Builds a DeleteDownloadPresenter, passing the EnqueueAudiosUseCase it receives straight to the
 * constructor.
 */
package app.di.misc;

import app.audio.usecase.EnqueueAudiosUseCase;

import dagger.internal.Factory;

public final class MiscServiceFactory {
  public static DeleteDownloadPresenter newInstance(EnqueueAudiosUseCase enqueueAudiosUseCase) {
    return new DeleteDownloadPresenter(enqueueAudiosUseCase);
  }
}
