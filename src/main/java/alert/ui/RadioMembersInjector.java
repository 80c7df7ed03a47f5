/*
 * Sets the imageLoader and the CarouselItemPresenter fields of a CarouselPillViewHolder, each
 * through its own static method that assigns the argument directly.
 */
package alert.ui;

import app.di.injector.CarouselItemPresenter;

import imageloader.ImageLoader;


public final class RadioMembersInjector {
  public static void injectImageLoader(CarouselPillViewHolder instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPresenter(CarouselPillViewHolder instance, CarouselItemPresenter presenter) {
    instance.presenter = presenter;
  }
}
