package ui.viewholder;

import app.surprise2.TopicPresenter;
import injector.InstanceInjector;

public final class DownloadMembersInjector implements InstanceInjector<TopicViewHolder> {

   /**
    * Stores the TopicPresenter in the presenter field, and a null is kept as passed.
    */
   public static void injectFirst(TopicViewHolder instance, TopicPresenter paramPlaybackStateHandlerViewPresenter) {
      instance.presenter = paramPlaybackStateHandlerViewPresenter;
   }
}
