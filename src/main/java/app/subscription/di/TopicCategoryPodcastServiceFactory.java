package app.subscription.di;

import com.galtetro.app.data.subscription.api.TopicCategoryPodcastService;

import dagger.internal.Factory;

public final class TopicCategoryPodcastServiceFactory implements Factory<TopicCategoryPodcastService> {
  /**
   * Uses the no-argument constructor and sets no fields.
   */
  public static TopicCategoryPodcastService newInstance() {
    return new TopicCategoryPodcastService();
  }

  @Override
  public TopicCategoryPodcastService get() {
    return newInstance();
  }
}
