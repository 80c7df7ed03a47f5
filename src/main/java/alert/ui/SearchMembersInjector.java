/*
 * Sets the trackingEventHandler field of a SectionViewHolder from the given TrackingEventHandler.
 */
package alert.ui;

import app.analytics3.TrackingEventHandler;


public final class SearchMembersInjector {
  public static void injectTrackingEventHandler(SectionViewHolder instance, TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }
}
