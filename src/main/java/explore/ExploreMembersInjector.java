package explore;

import app.surprise2.FavouriteRadiosPresenter;

import members.InstanceInjector;

public final class ExploreMembersInjector implements InstanceInjector<FavouriteRadiosFragment> {
  /**
   * This injector's one member is the presenter, which is stored as given.
   */
  public static void injectView(FavouriteRadiosFragment instance,
      FavouriteRadiosPresenter presenter) {
    instance.presenter = presenter;
  }
}
