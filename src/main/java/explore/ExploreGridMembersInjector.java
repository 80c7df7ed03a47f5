package explore;

import app.surprise2.SurpriseCategoriesFragmentPresenter;

import members.InstanceInjector;

public final class ExploreGridMembersInjector implements InstanceInjector<SurpriseCategoriesFragment> {
  /**
   * Sets the presenter field directly; a null presenter is stored unchecked.
   */
  public static void injectView(SurpriseCategoriesFragment instance,
      SurpriseCategoriesFragmentPresenter presenter) {
    instance.presenter = presenter;
  }
}
