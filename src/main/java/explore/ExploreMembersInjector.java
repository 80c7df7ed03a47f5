/*
 * Assigns a FavouriteRadiosPresenter to the mPresenter field of an existing
 * FavouriteRadiosFragment.
 */
package explore;

import app.surprise2.FavouriteRadiosPresenter;


public final class ExploreMembersInjector {
  public static void injectPresenter(FavouriteRadiosFragment instance,
      FavouriteRadiosPresenter presenter) {
    instance.mPresenter = presenter;
  }
}
