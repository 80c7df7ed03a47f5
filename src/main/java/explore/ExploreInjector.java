package explore;

import app.surprise2.ExplorePodcastPresenter;

import members.InstanceInjector;

public final class ExploreInjector implements InstanceInjector<ExplorePodcastFragment> {
  /**
   * Sets the presenter field directly; a null presenter is stored unchecked.
   */
  public static void injectView(ExplorePodcastFragment instance, ExplorePodcastPresenter presenter) {
    instance.presenter = presenter;
  }
}
