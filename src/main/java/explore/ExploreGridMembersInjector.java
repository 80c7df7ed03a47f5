/*
 * Stores a SurpriseCategoriesFragmentPresenter in the mPresenter field of an existing
 * SurpriseCategoriesFragment.
 */
package explore;

import app.surprise2.SurpriseCategoriesFragmentPresenter;


public final class ExploreGridMembersInjector {
  public static void injectPresenter(SurpriseCategoriesFragment instance,
      SurpriseCategoriesFragmentPresenter presenter) {
    instance.mPresenter = presenter;
  }
}
