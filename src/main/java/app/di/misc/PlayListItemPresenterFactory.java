package app.di.misc;

import dagger.internal.Factory;

public final class PlayListItemPresenterFactory {
  /**
   * Built empty; PlayListItemPresenterMembersInjector sets userPreferences after construction.
   */
  public static PlayListItemPresenter newInstance() {
    return new PlayListItemPresenter();
  }
}
