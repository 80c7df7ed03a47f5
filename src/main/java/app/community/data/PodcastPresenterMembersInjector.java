/*
 * Performs field injection for PostRepository by writing the given Podcast into its podcast field.
 */
package app.community.data;

import com.galtetro.app.model.Podcast;


public final class PodcastPresenterMembersInjector {
  public static void injectPodcast(PostRepository instance, Podcast podcast) {
    instance.podcast = podcast;
  }
}
