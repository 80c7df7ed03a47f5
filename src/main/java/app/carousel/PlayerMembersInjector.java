/*
 * Writes a presenter, a tracking event handler and user preferences straight into an
 * AudioBookCarouselViewHolder's fields, one static method per field, with no checks on the values.
 */
package app.carousel;

import com.galtetro.core.user.UserPreferences;


import app.analytics3.TrackingEventHandler;

public final class PlayerMembersInjector {

  public static void injectPresenter(AudioBookCarouselViewHolder instance,
      AudioBookCarouselPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTrackingEventHandler(AudioBookCarouselViewHolder instance,
      TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }

  /**
   * The preferences argument is stored in the holder's userPreferences field.
   */
  public static void injectPreferences(AudioBookCarouselViewHolder instance,
      UserPreferences preferences) {
    instance.userPreferences = preferences;
  }
}
