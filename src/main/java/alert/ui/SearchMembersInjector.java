package alert.ui;

import app.analytics3.TrackingEventHandler;

import injector.InstanceInjector;

public final class SearchMembersInjector implements InstanceInjector<SectionViewHolder> {
  /**
   * Replaces any earlier handler, storing the value as given, including null.
   */
  public static void injectTrackingEventHandler(SectionViewHolder instance, TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }
}
