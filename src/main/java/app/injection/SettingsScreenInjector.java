/*
 * Fills the imageLoader and presenter fields of a SuggestedPlaylistViewHolder with plain
 * assignments.
 */
package app.injection;

import app.presenter.ProfileEditor;

import imageloader.ImageLoader;


/**
 * Class to perform dependency injection
 */
public final class SettingsScreenInjector {
    public static void injectImageLoader(SuggestedPlaylistViewHolder instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    /**
     * The ProfileEditor is stored in the field named presenter.
     */
    public static void injectProfileEditor(SuggestedPlaylistViewHolder instance, ProfileEditor profileEditor) {
        instance.presenter = profileEditor;
    }
}
