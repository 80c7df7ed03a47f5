/*
 * Assigns a SurpriseMePresenter to the mPresenter field of an existing SurpriseMeTimeFragment.
 */
package explore;

import app.surprise2.SurpriseMePresenter;


public final class ExploreDetailMembersInjector {
  public static void injectPresenter(SurpriseMeTimeFragment instance, SurpriseMePresenter presenter) {
    instance.mPresenter = presenter;
  }
}
