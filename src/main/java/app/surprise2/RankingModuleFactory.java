package app.surprise2;

import dagger.internal.Factory;

public final class RankingModuleFactory implements Factory<PodcastRankingPresenter> {
  // Instances are only created through the static newInstance method.
  @Override
  public PodcastRankingPresenter get() {
    throw new UnsupportedOperationException();
  }

  /**
   * cache, screenCache, service and context remain unset until RankingInjector assigns them.
   */
  public static PodcastRankingPresenter newInstance() {
    return new PodcastRankingPresenter();
  }
}
