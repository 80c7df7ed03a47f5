/*
 * Writes the given SubscriptionCountPresenter into the presenter field of a BadgeHolder, with no
 * null check.
 */
package app.rows;

import app.di.misc.SubscriptionCountPresenter;

public final class PodcastMembersInjector {

   public static void injectPresenter(BadgeHolder instance, SubscriptionCountPresenter presenter) {
      instance.presenter = presenter;
   }
}
