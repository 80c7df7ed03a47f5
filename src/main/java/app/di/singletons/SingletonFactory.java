/*
 * Stateless factory for SingletonObject. create() returns one lazily initialised shared factory,
 * yet each get() constructs a new SingletonObject, so the factory itself caches nothing.
 */
package app.di.singletons;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<SingletonObject> {
  @Override
  public SingletonObject get() {
    return newSingletonObject();
  }

  public static SingletonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SingletonObject newSingletonObject() {
    return new SingletonObject();
  }

  private static final class InstanceHolder {
    private static final SingletonFactory INSTANCE = new SingletonFactory();
  }
}
