/*
 * Stores the AnalyticsTracker in PushInterceptor's field named injector, as passed, null included.
 */
package app.push;

import app.analytics3.AnalyticsTracker;


public final class MessagingMembersInjector {
  public static void injectAnalyticsTracker(PushInterceptor instance,
      AnalyticsTracker analyticsTracker) {
    instance.injector = analyticsTracker;
  }
}
