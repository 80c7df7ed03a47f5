package app.di.injectors;

import android.content.Context;

import members.InstanceInjector;

public final class ContextRepositoryInjector implements InstanceInjector<PodcastRankingRepository> {
  /**
   * Plain field write with no check; a null context is stored.
   */
  public static void injectContext(PodcastRankingRepository instance, Context context) {
    instance.context = context;
  }
}
