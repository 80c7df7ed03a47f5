package app.community.data;

import com.galtetro.app.model.Podcast;

import injectors.InstanceInjector;

public final class PodcastPresenterMembersInjector implements InstanceInjector<PostRepository> {
  /**
   * Assigns the field directly and overwrites any earlier value.
   */
  public static void injectPodcast(PostRepository instance, Podcast podcast) {
    instance.podcast = podcast;
  }
}
