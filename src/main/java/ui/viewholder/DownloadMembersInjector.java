package ui.viewholder;

import app.surprise2.TopicPresenter;

public final class DownloadMembersInjector {

   /**
    * Stores the TopicPresenter in the presenter field, and a null is kept as passed.
    */
   public static void injectFirst(TopicViewHolder instance, TopicPresenter paramPlaybackStateHandlerViewPresenter) {
      instance.presenter = paramPlaybackStateHandlerViewPresenter;
   }
}
