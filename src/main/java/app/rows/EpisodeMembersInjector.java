/*
 * Sets the presenter of a PlaylistHolder to the given ListenLaterPresenter, overwriting any
 * previous one.
 */
package app.rows;

import app.di.misc.ListenLaterPresenter;

public final class EpisodeMembersInjector {

   public static void injectPresenter(PlaylistHolder instance, ListenLaterPresenter presenter) {
      instance.presenter = presenter;
   }
}
