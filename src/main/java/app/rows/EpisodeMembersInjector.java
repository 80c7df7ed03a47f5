package app.rows;

import app.di.misc.ListenLaterPresenter;
import injector.InstanceInjector;

public final class EpisodeMembersInjector implements InstanceInjector<PlaylistHolder> {

   /**
    * Stores the ListenLaterPresenter in the presenter field, and a null is kept as passed.
    */
   public static void injectValue(PlaylistHolder instance, ListenLaterPresenter paramMixHostsPresenter) {
      instance.presenter = paramMixHostsPresenter;
   }
}
