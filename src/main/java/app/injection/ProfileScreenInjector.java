/*
 * Fills four fields of a DynamicGalleryHolder, with one static method each: image loader,
 * presenter, tracking handler and user preferences. Each method is a single assignment that
 * overwrites the field and reads no other field, so the calls can run in any order. The holder
 * type is used without an import, so it sits in this package.
 */
package app.injection;

import com.galtetro.core.user.UserPreferences;

import app.analytics3.TrackingEventHandler;
import app.di.injector.DynamicSectionGalleryAdapterPresenter;

import imageloader.ImageLoader;


/**
 * A class provides functions and methods to facilitate dependency injection
 * to the target class
 */
public final class ProfileScreenInjector {
    public static void injectImageLoader(DynamicGalleryHolder instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectPresenter(DynamicGalleryHolder instance,
                                     DynamicSectionGalleryAdapterPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectTrackingEventHandler(DynamicGalleryHolder instance,
                                     TrackingEventHandler trackingEventHandler) {
        instance.trackingEventHandler = trackingEventHandler;
    }

    public static void injectUserPreferences(DynamicGalleryHolder instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
