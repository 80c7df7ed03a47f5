package app.di.misc;

import dagger.internal.c_2;

public final class MiscFactory4 implements c_2 {
  /**
   * Built empty; MiscMembersInjector4 sets userPreferences after construction.
   */
  public static PlayListItemPresenter newInstance() {
    return new PlayListItemPresenter();
  }
}
