/*
 * Supplies RemoteConfigManager instances from a FirebaseRemoteConfig provider and a Context
 * provider. Both are resolved on each get call, remote config first, and passed to newInstance,
 * whose constructor call takes them in that same order. The factory keeps no instance of its own,
 * so whether managers are shared depends on the binding's scope.
 */
package config;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigFactory implements Factory<RemoteConfigManager> {
  private final Provider<FirebaseRemoteConfig> remoteConfig;

  private final Provider<Context> context;

  public RemoteConfigFactory(Provider<FirebaseRemoteConfig> remoteConfig,
      Provider<Context> context) {
    this.remoteConfig = remoteConfig;
    this.context = context;
  }

  public static RemoteConfigFactory create(Provider<FirebaseRemoteConfig> remoteConfig,
      Provider<Context> context) {
    return new RemoteConfigFactory(remoteConfig, context);
  }

  public static RemoteConfigManager newInstance(FirebaseRemoteConfig remoteConfig, Context context) {
    return new RemoteConfigManager(remoteConfig, context);
  }

  @Override
  public RemoteConfigManager get() {
    return newInstance(remoteConfig.get(), context.get());
  }
}
