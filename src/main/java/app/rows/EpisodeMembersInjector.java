package app.rows;

import app.di.misc.ListenLaterPresenter;

public final class EpisodeMembersInjector {

   /**
    * Stores the ListenLaterPresenter in the presenter field, and a null is kept as passed.
    */
   public static void injectValue(PlaylistHolder instance, ListenLaterPresenter paramMixHostsPresenter) {
      instance.presenter = paramMixHostsPresenter;
   }
}
