/*
 * Dagger factory with no dependencies. Both get and newInstance build a new DisplayAdRepository on
 * every call, while getInstance returns one shared factory created lazily by the holder class.
 */
package ads;

import dagger.internal.Factory;

public final class DisplayAdRepositoryFactory implements Factory {
  @Override
  public DisplayAdRepository get() {
    return newInstance();
  }

  public static DisplayAdRepositoryFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DisplayAdRepository newInstance() {
    return new DisplayAdRepository();
  }

  private static final class InstanceHolder {
    private static final DisplayAdRepositoryFactory INSTANCE = new DisplayAdRepositoryFactory();
  }
}
