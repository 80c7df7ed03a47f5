package app.injection.bindings;

import app.di.controller.PlaylistDetailPresenter;
import app.image.ImageLoader;

import jt.a_2;

/**
 * Each method writes one separate field, and neither reads the other, so they may run in any
 * order.
 */
public final class ComponentInjector implements a_2<PlaylistViewHolder> {
  public static void injectImageLoader(PlaylistViewHolder instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPresenter(PlaylistViewHolder instance, PlaylistDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
