/*
 * Builds an IxriDorBuilder from a SessionHolder. Each get() asks the provider for the holder and
 * passes it to the builder's constructor.
 */
package app.teltalor;

import app.session.SessionHolder;

import dagger.internal.Factory;

public final class ProviderFactory implements Factory<IxriDorBuilder> {
  private final javax.inject.Provider<SessionHolder> provider;

  public ProviderFactory(javax.inject.Provider<SessionHolder> provider) {
    this.provider = provider;
  }

  public static ProviderFactory create(javax.inject.Provider<SessionHolder> provider) {
    return new ProviderFactory(provider);
  }

  /**
   * Each call creates a new IxriDorBuilder; the factory keeps no instance.
   */
  public static IxriDorBuilder newInstance(SessionHolder sessionHolder) {
    return new IxriDorBuilder(sessionHolder);
  }

  @Override
  public IxriDorBuilder get() {
    // Whether builders share one SessionHolder depends on the provider's scoping, since it is
    // queried on every call.
    return newInstance(provider.get());
  }
}
