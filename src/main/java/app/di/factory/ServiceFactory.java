/*
 * Builds a new PlaySourceUpdate on each get(), passing it the PlayAudioEvent the provider yields
 * at that moment.
 */
package app.di.factory;

import app.analytics4.PlayAudioEvent;

import dagger.internal.Factory;

public final class ServiceFactory implements Factory<PlaySourceUpdate> {
  private final javax.inject.Provider<PlayAudioEvent> provider;

  public ServiceFactory(javax.inject.Provider<PlayAudioEvent> provider) {
    this.provider = provider;
  }

  public static ServiceFactory create(javax.inject.Provider<PlayAudioEvent> provider) {
    return new ServiceFactory(provider);
  }

  public static PlaySourceUpdate newInstance(PlayAudioEvent playAudioEvent) {
    return new PlaySourceUpdate(playAudioEvent);
  }

  @Override
  public PlaySourceUpdate get() {
    // The provider is queried on every call, so its own scoping decides whether instances share
    // one event.
    return newInstance(provider.get());
  }
}
