package app.playlist2;

import android.content.Context;

import injectors.InstanceInjector;

public final class AudioPlaylistMembersInjector implements InstanceInjector<AudioPlaybackUseCase> {
  /**
   * Sets context, the only field this injector fills on AudioPlaybackUseCase.
   */
  public static void injectContext(AudioPlaybackUseCase instance, Context context) {
    instance.context = context;
  }
}
