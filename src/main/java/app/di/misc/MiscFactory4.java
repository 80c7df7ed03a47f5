package app.di.misc;

import dagger.internal.Factory;

public final class MiscFactory4 {
  /**
   * Built empty; MiscMembersInjector4 sets userPreferences after construction.
   */
  public static PlayListItemPresenter newInstance() {
    return new PlayListItemPresenter();
  }
}
