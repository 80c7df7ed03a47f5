/*
 * Sets the tracker, image loader and presenter of an AudioViewHolder by direct field assignment
 * once the holder exists. Each method touches one field, so the calls are independent of each
 * other.
 */
package app.player.di2;

import app.analytics3.AnalyticsTracker;
import app.home.presenter.AudioItemPresenter;


import imageloader.ImageLoader;

public final class PlayerMembersInjector {

    public static void injectTracker(AudioViewHolder instance, AnalyticsTracker tracker) {
        instance.tracker = tracker;
    }

    public static void injectImageLoader(AudioViewHolder instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectPresenter(AudioViewHolder instance, AudioItemPresenter<AudioItemPresenter.AudioItemView> presenter) {
        instance.mPresenter = presenter;
    }
}
