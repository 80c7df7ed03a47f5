package app.injection;

import app.presenter.ProfileEditor;

import imageloader.ImageLoader;


/**
 * Class to perform dependency injection
 */
public final class SettingsScreenInjector {
    /**
     * Both setters assign the holder's fields directly and replace any earlier value; null is
     * stored as is.
     */
    public static void injectSettings(SuggestedPlaylistViewHolder instance, ImageLoader settings) {
        instance.imageLoader = settings;
    }

    public static void injectTracker(SuggestedPlaylistViewHolder instance, ProfileEditor tracker) {
        instance.presenter = tracker;
    }
}
