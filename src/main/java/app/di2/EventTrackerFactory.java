/*
 * Supplies a ScreenCache from AppModule.provideScreenCache; that method takes no arguments, so the
 * factory holds only the module.
 */
package app.di2;

import app.analytics4.ScreenCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventTrackerFactory implements Factory<ScreenCache> {
  private final AppModule module;

  public EventTrackerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ScreenCache get() {
    return provideEventTracker(module);
  }

  public static EventTrackerFactory create(AppModule module) {
    return new EventTrackerFactory(module);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static ScreenCache provideEventTracker(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideScreenCache());
  }
}
