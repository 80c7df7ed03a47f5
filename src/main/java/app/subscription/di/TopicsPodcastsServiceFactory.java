package app.subscription.di;

import com.galtetro.app.data.subscription.api.TopicsPocastsService;

import dagger.internal.Factory;

public final class TopicsPodcastsServiceFactory implements Factory<TopicsPocastsService> {
  /**
   * Only constructs the service; no fields are injected here.
   */
  public static TopicsPocastsService newInstance() {
    return new TopicsPocastsService();
  }

  @Override
  public TopicsPocastsService get() {
    return newInstance();
  }
}
