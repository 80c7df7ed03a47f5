package app.push;

import app.analytics3.AnalyticsTracker;

import injectors.InstanceInjector;

public final class MessagingMembersInjector implements InstanceInjector<PushInterceptor> {
  public static void injectAnalyticsTracker(PushInterceptor instance,
      AnalyticsTracker analyticsTracker) {
    // The tracker is stored in PushInterceptor's field named injector.
    instance.injector = analyticsTracker;
  }
}
