/*
 * Dagger factory with no dependencies. Both get and newInstance return a new DownloadQueries on
 * every call, and getInstance returns a single factory kept in a lazily initialized holder class.
 */
package app.download2;

import dagger.internal.Factory;

public final class SessionFactory implements Factory {
  @Override
  public DownloadQueries get() {
    return newInstance();
  }

  public static SessionFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DownloadQueries newInstance() {
    return new DownloadQueries();
  }

  private static final class InstanceHolder {
    private static final SessionFactory INSTANCE = new SessionFactory();
  }
}
