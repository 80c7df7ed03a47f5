/*
 * Assigns the context field of an existing PodcastRankingRepository, overwriting any previous
 * value.
 */
package app.di.injectors;

import android.content.Context;


public final class ContextRepositoryInjector {
  public static void injectContext(PodcastRankingRepository instance, Context context) {
    instance.context = context;
  }
}
