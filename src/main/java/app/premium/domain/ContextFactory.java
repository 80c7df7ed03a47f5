/*
 * Builds a BatchCheckoutTracker from an Android Context, asking the provider for that Context
 * again on every get().
 */
package app.premium.domain;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class ContextFactory implements Factory<BatchCheckoutTracker> {
  private final Provider<Context> contextProvider;

  public ContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BatchCheckoutTracker get() {
    return newInstance(contextProvider.get());
  }

  public static ContextFactory create(Provider<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  /**
   * Passes the Context straight to the tracker's constructor, with no checks of its own.
   */
  public static BatchCheckoutTracker newInstance(Context context) {
    return new BatchCheckoutTracker(context);
  }
}
