/*
 * Sets userPrefs on an existing PlayListItemPresenter from the userPreferences argument.
 */
package app.di.misc;

import com.galtetro.core.user.UserPreferences;


public final class PlayListItemPresenterMembersInjector {
  public static void injectPreferences(PlayListItemPresenter instance,
      UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
