package app.di.injectors;

import android.content.Context;

import members.InstanceInjector;

public final class ContextMembersInjector implements InstanceInjector<PodcastAudioRepository> {
  /**
   * Direct field write, so it can only run after construction.
   */
  public static void injectContext(PodcastAudioRepository instance, Context context) {
    instance.context = context;
  }
}
