/*
 * Puts the given PlayListItemPresenter into the presenter field of a MyPlaylistViewHolder.
 */
package app.rows;

import app.di.misc.PlayListItemPresenter;

public final class TrackMembersInjector {

   public static void injectPresenter(MyPlaylistViewHolder instance, PlayListItemPresenter presenter) {
      instance.presenter = presenter;
   }
}
