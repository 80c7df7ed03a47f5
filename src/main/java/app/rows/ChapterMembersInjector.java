package app.rows;

import app.di.misc.FavouritesPresenter;

public final class ChapterMembersInjector {

   /**
    * Stores the FavouritesPresenter in the presenter field, and a null is kept as passed.
    */
   public static void injectValue(FavoritePlaylistHolder instance, FavouritesPresenter paramFavouritesPresenter) {
      instance.presenter = paramFavouritesPresenter;
   }
}
