/*
 * Fills an ExplorePodcastPlusFragment's mPresenter and appContext fields after construction; the
 * two setters touch separate fields, so either may run first.
 */
package explore;

import android.content.Context;

import app.surprise2.ExplorePodcastPlusPresenter;


public final class ExploreContextMembersInjector {
  public static void injectPresenter(ExplorePodcastPlusFragment instance,
      ExplorePodcastPlusPresenter presenter) {
    instance.mPresenter = presenter;
  }

  public static void injectContext(ExplorePodcastPlusFragment instance, Context appContext) {
    instance.appContext = appContext;
  }
}
