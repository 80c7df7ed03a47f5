package explore;

import app.surprise2.SurpriseMePresenter;

import members.InstanceInjector;

public final class ExploreDetailMembersInjector implements InstanceInjector<SurpriseMeFragment2> {
  /**
   * Sets the presenter field directly; a null presenter is stored unchecked.
   */
  public static void injectView(SurpriseMeFragment2 instance, SurpriseMePresenter presenter) {
    instance.presenter = presenter;
  }
}
