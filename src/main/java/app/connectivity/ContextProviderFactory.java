/*
 * Supplies ConnectivityChecker objects for dependency injection: get() takes a Context from the
 * held provider and hands it to newInstance, so each call builds a separate checker.
 */
package app.connectivity;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextProviderFactory implements Factory {
  /**
   * Read on every get() and not cached here, so each checker is bound to whatever Context the
   * provider returns at that moment.
   */
  private final Provider<Context> contextProvider;

  public ContextProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityChecker get() {
    return newInstance(contextProvider.get());
  }

  public static ContextProviderFactory create(Provider<Context> contextProvider) {
    return new ContextProviderFactory(contextProvider);
  }

  public static ConnectivityChecker newInstance(Context context) {
    return new ConnectivityChecker(context);
  }
}
