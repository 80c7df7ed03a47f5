package alert.ui;

import app.di.injector.DynamicAlertPresenter;

import imageloader.ImageLoader;

import injector.InstanceInjector;

public final class PlayerMembersInjector implements InstanceInjector<AlertViewHolder> {
  /**
   * Each setter writes its own field, so the two can run in either order.
   */
  public static void injectImageLoader(AlertViewHolder instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPresenter(AlertViewHolder instance, DynamicAlertPresenter presenter) {
    instance.presenter = presenter;
  }
}
