/*
 * Hands out a new TopicCategoriesProvider on every get(); the provider takes no constructor
 * arguments, so the factory stores nothing.
 */
package app.injection.factory;

import dagger.internal.Factory;

public final class SessionFactory implements Factory {
  public static TopicCategoriesProvider newInstance() {
    return new TopicCategoriesProvider();
  }

  @Override
  public TopicCategoriesProvider get() {
    return newInstance();
  }
}
