/*
 * Builds LoginRepository objects for dependency injection from nine providers. create and the
 * constructor only store the providers. Each get asks every provider for a value and passes the
 * values to newLoginPresenter, which calls the LoginRepository constructor, so every get yields a
 * new repository. Whether the dependencies inside it are shared depends only on what each provider
 * returns. newLoginPresenter can also be called directly with ready-made values, skipping the
 * providers.
 */
package app.login2;

import android.content.Context;

import app.ads.display.DisplayAdLoader;
import app.audiolist.PlaylistRepository;
import app.di.model.TrialInfoMapper;
import app.di.sessions.DeleteTokenUseCase;

import com.galtetro.app.data.login.api.LoginService;
import com.galtetro.app.data.login.data.LoginCache;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenterFactory implements Factory {
  /**
   * Field names such as appConfigProvider, tracker, dataSource and helper do not match the types
   * they provide. Only argument position ties each value to its constructor parameter.
   */
  private final Provider<DisplayAdLoader> appConfigProvider;

  private final Provider<LoginService> loginServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<PlaylistRepository> tracker;

  private final Provider<LoginCache> loginCacheProvider;

  private final Provider<TrialInfoMapper> dataSource;

  private final Provider<DeleteTokenUseCase> helper;

  /**
   * No provider is called here, so no dependency is built until get runs.
   */
  public LoginPresenterFactory(Provider<DisplayAdLoader> appConfigProvider,
      Provider<LoginService> loginServiceProvider, Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<PlaylistRepository> tracker, Provider<LoginCache> loginCacheProvider,
      Provider<TrialInfoMapper> dataSource, Provider<DeleteTokenUseCase> helper) {
    this.appConfigProvider = appConfigProvider;
    this.loginServiceProvider = loginServiceProvider;
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.tracker = tracker;
    this.loginCacheProvider = loginCacheProvider;
    this.dataSource = dataSource;
    this.helper = helper;
  }

  public static LoginPresenterFactory create(Provider<DisplayAdLoader> appConfigProvider,
      Provider<LoginService> loginServiceProvider, Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<PlaylistRepository> tracker, Provider<LoginCache> loginCacheProvider,
      Provider<TrialInfoMapper> dataSource, Provider<DeleteTokenUseCase> helper) {
    return new LoginPresenterFactory(appConfigProvider, loginServiceProvider, contextProvider, userPreferencesProvider, appPreferencesProvider, tracker, loginCacheProvider, dataSource, helper);
  }

  /**
   * Arguments are forwarded in the same order to the LoginRepository constructor. Reordering
   * either list would hand a value to the wrong parameter wherever the types allow it.
   */
  public static LoginRepository newLoginPresenter(DisplayAdLoader appConfig,
      LoginService loginService, Context context, UserPreferences userPreferences,
      AppPreferences appPreferences, PlaylistRepository tracker, LoginCache loginCache,
      TrialInfoMapper dataSource, DeleteTokenUseCase helper) {
    return new LoginRepository(appConfig, loginService, context, userPreferences, appPreferences, tracker, loginCache, dataSource, helper);
  }

  @Override
  public LoginRepository get() {
    // All nine providers are called on every get, in the order they are declared. A null returned
    // by any provider is passed to the constructor without a check.
    return newLoginPresenter(appConfigProvider.get(), loginServiceProvider.get(), contextProvider.get(), userPreferencesProvider.get(), appPreferencesProvider.get(), tracker.get(), loginCacheProvider.get(), dataSource.get(), helper.get());
  }
}
