/*
 * Builds a NetworkChangeHandler through AppModule.provideNetworkChangeHandler, which takes an
 * AudioRepository, a SubscriptionRepository, a NetworkStatus and UserPreferences. get resolves the
 * four providers and passes the results, with the stored module, to the static
 * provideNetworkChangeHandler. Factories from create and direct callers of that static method
 * share the same path.
 */
package app.di2;

import alarm.NetworkChangeHandler;
import app.audio.repository2.AudioRepository;
import app.di.subscription.SubscriptionRepository;
import app.download.di.NetworkStatus;
import com.galtetro.core.user.UserPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserSessionFactory implements Factory<NetworkChangeHandler> {
  private final AppModule module;

  private final Provider<AudioRepository> audioRepositoryProvider;

  /**
   * This SubscriptionRepository is the app.di.subscription type, not the app.context.inject one
   * that PlayerFactory and PlaylistFactory produce.
   */
  private final Provider<SubscriptionRepository> subscriptionLocalSourceProvider;

  private final Provider<NetworkStatus> networkStatusProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public UserSessionFactory(AppModule module,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<SubscriptionRepository> subscriptionLocalSourceProvider,
      Provider<NetworkStatus> networkStatusProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.module = module;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.subscriptionLocalSourceProvider = subscriptionLocalSourceProvider;
    this.networkStatusProvider = networkStatusProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public NetworkChangeHandler get() {
    // Argument order must match provideNetworkChangeHandler's parameter list; Java evaluates the
    // provider calls left to right, so each get call requests a value from all four before the
    // module runs.
    return provideNetworkChangeHandler(module, audioRepositoryProvider.get(), subscriptionLocalSourceProvider.get(), networkStatusProvider.get(), userPreferencesProvider.get());
  }

  public static UserSessionFactory create(AppModule module,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<SubscriptionRepository> subscriptionLocalSourceProvider,
      Provider<NetworkStatus> networkStatusProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new UserSessionFactory(module, audioRepositoryProvider, subscriptionLocalSourceProvider, networkStatusProvider, userPreferencesProvider);
  }

  public static NetworkChangeHandler provideNetworkChangeHandler(AppModule instance,
      AudioRepository audioRepository, SubscriptionRepository subscriptionLocalSource,
      NetworkStatus networkStatus, UserPreferences userPreferences) {
    // A null handler from the module makes checkNotNullFromProvides throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkChangeHandler(audioRepository, subscriptionLocalSource, networkStatus, userPreferences));
  }
}
