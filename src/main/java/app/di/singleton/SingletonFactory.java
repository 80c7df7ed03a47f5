/*
 * Builds TopPodcastStore, which needs no dependencies. The factory itself is one shared instance,
 * yet each get() still returns a new store.
 */
package app.di.singleton;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<TopPodcastStore> {
  @Override
  public TopPodcastStore get() {
    return newInstance();
  }

  public static SingletonFactory getInstance() {
    return InstanceHolder.instance;
  }

  public static TopPodcastStore newInstance() {
    return new TopPodcastStore();
  }

  /**
   * The holder class is initialized only on the first getInstance(), and JVM class initialization
   * creates the instance exactly once, even across threads.
   */
  private static final class InstanceHolder {
    private static final SingletonFactory instance = new SingletonFactory();
  }
}
