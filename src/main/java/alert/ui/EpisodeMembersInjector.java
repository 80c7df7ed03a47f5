/*
 * Sets the imageLoader and presenter fields of an ImageCellViewHolder through two independent
 * static setters, so their call order does not matter.
 */
package alert.ui;

import app.di.injector.CarouselItemPresenter;

import imageloader.ImageLoader;


public final class EpisodeMembersInjector {
  public static void injectImageLoader(ImageCellViewHolder instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPresenter(ImageCellViewHolder instance, CarouselItemPresenter presenter) {
    instance.presenter = presenter;
  }
}
