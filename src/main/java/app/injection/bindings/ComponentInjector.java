/*
 * Field setters for a PlaylistViewHolder. Each static method writes one dependency, the image
 * loader or the presenter, into the holder, and the two calls can run in either order.
 */
package app.injection.bindings;

import app.di.controller.PlaylistDetailPresenter;
import imageloader.ImageLoader;


public final class ComponentInjector {
  public static void injectImageLoader(PlaylistViewHolder instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPresenter(PlaylistViewHolder instance, PlaylistDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
