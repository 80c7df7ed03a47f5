/*
 * Sets the context field of an already built PodcastAudioRepository, replacing any earlier value.
 */
package app.di.injectors;

import android.content.Context;


public final class ContextMembersInjector {
  public static void injectContext(PodcastAudioRepository instance, Context context) {
    instance.context = context;
  }
}
