package app.di.misc;

import app.audio.usecase.EnqueueAudiosUseCase;

import dagger.internal.c_2;

public final class MiscServiceFactory implements c_2 {
  /**
   * The EnqueueAudiosUseCase is handed to the constructor unchanged.
   */
  public static DeleteDownloadPresenter newInstance(EnqueueAudiosUseCase enqueueAudiosUseCase) {
    return new DeleteDownloadPresenter(enqueueAudiosUseCase);
  }
}
