package explore;

import app.surprise2.RadioCategoryDetailPresenter;

import members.InstanceInjector;

public final class ExploreBannerMembersInjector implements InstanceInjector<RadioCategoryDetailFragment> {
  /**
   * Sets the presenter field directly; a null presenter is stored unchecked.
   */
  public static void injectView(RadioCategoryDetailFragment instance,
      RadioCategoryDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
