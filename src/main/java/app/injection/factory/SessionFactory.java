package app.injection.factory;

import dagger.internal.c_2;

public final class SessionFactory implements c_2 {
  /**
   * Takes no dependencies, so each get() builds a new TopicCategoriesProvider.
   */
  public static TopicCategoriesProvider newInstance() {
    return new TopicCategoriesProvider();
  }

  @Override
  public TopicCategoriesProvider get() {
    return newInstance();
  }
}
