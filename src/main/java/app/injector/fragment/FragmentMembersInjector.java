/*
 * Static setters that each write one dependency straight into a field of a HomeGalleryViewHolder:
 * the image loader, the gallery presenter, the tracking event handler or the user preferences.
 * Each is a plain assignment with no checks, so the field takes whatever the caller passes, null
 * included.
 */
package app.injector.fragment;

import app.analytics3.TrackingEventHandler;
import app.home.presenter.GalleryAdapterPresenter;
import imageloader.ImageLoader;
import com.galtetro.core.user.UserPreferences;

public final class FragmentMembersInjector {
  public static void injectImageLoader(HomeGalleryViewHolder instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPresenter(HomeGalleryViewHolder instance, GalleryAdapterPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTrackingEventHandler(HomeGalleryViewHolder instance,
      TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }

  public static void injectUserPreferences(HomeGalleryViewHolder instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
