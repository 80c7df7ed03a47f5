/*
 * Stores an ImageLoader and a DynamicAlertPresenter into an AlertViewHolder, with one static
 * setter per field, each a plain assignment.
 */
package alert.ui;

import app.di.injector.DynamicAlertPresenter;

import imageloader.ImageLoader;


public final class PlayerMembersInjector {
  public static void injectImageLoader(AlertViewHolder instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPresenter(AlertViewHolder instance, DynamicAlertPresenter presenter) {
    instance.presenter = presenter;
  }
}
