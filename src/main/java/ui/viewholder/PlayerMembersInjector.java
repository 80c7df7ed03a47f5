package ui.viewholder;

import app.analytics3.TrackingEventHandler;
import app.surprise2.SurpriseAudioPresenter;

/**
 * Writes AudioViewHolder's presenter and trackingEventHandler fields directly, and values are
 * stored exactly as passed.
 */
public final class PlayerMembersInjector {

   public static void injectFirst(AudioViewHolder instance, SurpriseAudioPresenter paramPlayerViewPresenter) {
      instance.presenter = paramPlayerViewPresenter;
   }

   public static void injectSecond(AudioViewHolder instance, TrackingEventHandler paramAppAnalyticsEvents) {
      instance.trackingEventHandler = paramAppAnalyticsEvents;
   }
}
