/*
 * Stores the given TopicPresenter in the presenter field of a TopicViewHolder.
 */
package ui.viewholder;

import app.surprise2.TopicPresenter;

public final class DownloadMembersInjector {

   public static void injectPresenter(TopicViewHolder instance, TopicPresenter presenter) {
      instance.presenter = presenter;
   }
}
