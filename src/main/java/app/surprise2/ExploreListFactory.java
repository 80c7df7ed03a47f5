package app.surprise2;

import dagger.internal.Factory;

public final class ExploreListFactory implements Factory<ExplorePodcastPresenter> {
  // Instances are only created through the static newInstance method.
  @Override
  public ExplorePodcastPresenter get() {
    throw new UnsupportedOperationException();
  }

  /**
   * All five injected fields stay unset until the matching ExploreListInjector setters run.
   */
  public static ExplorePodcastPresenter newInstance() {
    return new ExplorePodcastPresenter();
  }
}
