/*
 * Builds PlaylistRepository instances with a no-argument constructor and then sets their
 * userPreferences field through SessionStoreMembersInjector. The repository has no constructor
 * dependencies, so a provider is held only for the preferences that are injected after
 * construction.
 */
package app.audiolist;

import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

public final class SessionStoreFactory implements dagger.internal.Factory {
  private final Provider<UserPreferences> userPreferences;

  public SessionStoreFactory(Provider<UserPreferences> userPreferences) {
    this.userPreferences = userPreferences;
  }

  @Override
  public PlaylistRepository get() {
    PlaylistRepository instance = newInstance();
    SessionStoreMembersInjector.injectUserPreferences(instance, userPreferences.get());
    return instance;
  }

  public static SessionStoreFactory create(Provider<UserPreferences> userPreferences) {
    return new SessionStoreFactory(userPreferences);
  }

  /**
   * This step only constructs the object; its userPreferences field stays unset until get()
   * injects it.
   */
  public static PlaylistRepository newInstance() {
    return new PlaylistRepository();
  }
}
