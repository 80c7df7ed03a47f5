/*
 * Sets the mPresenter field of an existing RadioCategoryDetailFragment to the given
 * RadioCategoryDetailPresenter.
 */
package explore;

import app.surprise2.RadioCategoryDetailPresenter;


public final class ExploreBannerMembersInjector {
  public static void injectPresenter(RadioCategoryDetailFragment instance,
      RadioCategoryDetailPresenter presenter) {
    instance.mPresenter = presenter;
  }
}
