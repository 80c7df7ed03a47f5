/*
 * Creates AudioService objects in two ways: a static creator that returns a bare service, and a
 * get method that also fills in preferences and context from the two stored providers.
 */
package audioservice;

import android.content.Context;

import com.galtetro.app.data.audio.api.AudioService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioServiceFactory implements Factory {
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<Context> contextProvider;

  public AudioServiceFactory(Provider<UserPreferences> userPreferencesProvider, Provider<Context> contextProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  public static AudioServiceFactory create(Provider<UserPreferences> userPreferencesProvider,
      Provider<Context> contextProvider) {
    return new AudioServiceFactory(userPreferencesProvider, contextProvider);
  }

  public static AudioService newAudioService() {
    return new AudioService();
  }

  /**
   * Each call creates a new service and asks both providers again, so the service receives
   * whatever values they return at that moment.
   */
  @Override
  public AudioService get() {
    AudioService instance = newAudioService();
    AudioServiceMembersInjector.injectPreferences(instance, userPreferencesProvider.get());
    AudioServiceMembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }
}
