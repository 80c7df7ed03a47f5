package app.premium.domain;

import android.content.Context;

import app.provider.DependencyProvider;
import dagger.internal.Factory;

/**
 * Produces a BatchCheckoutTracker, not a Context. The tracker is given whichever Context the
 * provider supplies.
 */
public final class ContextFactory implements Factory<BatchCheckoutTracker> {
  private final DependencyProvider<Context> contextProvider;

  public ContextFactory(DependencyProvider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BatchCheckoutTracker get() {
    return newInstance(contextProvider.get());
  }

  public static ContextFactory create(DependencyProvider<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  public static BatchCheckoutTracker newInstance(Context context) {
    return new BatchCheckoutTracker(context);
  }
}
