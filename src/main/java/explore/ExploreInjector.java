/*
 * Sets mPresenter on an existing ExplorePodcastFragment from the given ExplorePodcastPresenter.
 */
package explore;

import app.surprise2.ExplorePodcastPresenter;


public final class ExploreInjector {
  public static void injectPresenter(ExplorePodcastFragment instance, ExplorePodcastPresenter presenter) {
    instance.mPresenter = presenter;
  }
}
