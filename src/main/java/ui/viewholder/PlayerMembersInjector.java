/*
 * Sets the presenter and the tracking event handler of an AudioViewHolder through two separate
 * static setters, which can be called in either order.
 */
package ui.viewholder;

import app.analytics3.TrackingEventHandler;
import app.surprise2.SurpriseAudioPresenter;

public final class PlayerMembersInjector {

   public static void injectPresenter(AudioViewHolder instance, SurpriseAudioPresenter presenter) {
      instance.presenter = presenter;
   }

   public static void injectTrackingEventHandler(AudioViewHolder instance, TrackingEventHandler trackingEventHandler) {
      instance.trackingEventHandler = trackingEventHandler;
   }
}
