/*
 * Sets the FavouritesPresenter field of a FavoritePlaylistHolder, replacing any earlier value.
 */
package app.rows;

import app.di.misc.FavouritesPresenter;

public final class ChapterMembersInjector {

   public static void injectPresenter(FavoritePlaylistHolder instance, FavouritesPresenter presenter) {
      instance.presenter = presenter;
   }
}
