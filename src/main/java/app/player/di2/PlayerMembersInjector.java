package app.player.di2;

import app.analytics3.AnalyticsTracker;
import app.home.presenter.AudioItemPresenter;


import imageloader.ImageLoader;

public final class PlayerMembersInjector {

    /**
     * Sets only the tracker field, whatever the method name suggests.
     */
    public static void injectNavigationHelper(AudioViewHolder instance, AnalyticsTracker tracker) {
        instance.tracker = tracker;
    }

    /**
     * Sets only the imageLoader field, whatever the method name suggests.
     */
    public static void injectPlaybackController(AudioViewHolder instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectItemsLoader(AudioViewHolder instance, AudioItemPresenter<AudioItemPresenter.AudioItemView> presenter) {
        instance.mPresenter = presenter;
    }
}
