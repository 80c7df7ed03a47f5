/*
 * Dagger factory for EventService, which needs no dependencies. create hands out a single shared
 * factory, and get builds a new EventService on every call.
 */
package com.galtetro.app.data.events.api;

import dagger.internal.Factory;

public final class EventService_Factory implements Factory {

  @Override
  public EventService get() {
    return newInstance();
  }

  public static EventService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /** Proxies {@link EventService#EventService()}. */
  public static EventService newInstance() {
    return new EventService();
  }

  private static final class InstanceHolder {
    /**
     * The JVM creates this instance the first time the holder class is touched, which makes
     * creation lazy and thread-safe with no locking.
     */
    private static final EventService_Factory INSTANCE = new EventService_Factory();
  }
}
