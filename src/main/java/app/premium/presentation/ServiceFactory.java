/*
 * Supplies RecoverPurchasesViewModel instances by keeping four providers. On each get(), it reads
 * each provider once and passes the values through newInstance() to the view model constructor.
 * The factory holds no other state, so it can serve any number of get() calls.
 */
package app.premium.presentation;

import com.galtetro.core.user.UserPreferences;

import app.premium.domain.GetActiveSubscriptionsUseCase;
import app.premium.domain.RecoverUserPurchasesUseCase;
import app.di.sessions.DeleteTokenUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceFactory implements Factory<RecoverPurchasesViewModel> {
  /**
   * Supplies the GetActiveSubscriptionsUseCase for the first constructor argument; apiProvider and
   * helperProvider likewise supply the RecoverUserPurchasesUseCase and the DeleteTokenUseCase.
   */
  private final Provider<GetActiveSubscriptionsUseCase> repositoryProvider;

  private final Provider<RecoverUserPurchasesUseCase> apiProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<DeleteTokenUseCase> helperProvider;

  public ServiceFactory(Provider<GetActiveSubscriptionsUseCase> repositoryProvider,
      Provider<RecoverUserPurchasesUseCase> apiProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<DeleteTokenUseCase> helperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.apiProvider = apiProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.helperProvider = helperProvider;
  }

  public static ServiceFactory create(Provider<GetActiveSubscriptionsUseCase> repositoryProvider,
      Provider<RecoverUserPurchasesUseCase> apiProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<DeleteTokenUseCase> helperProvider) {
    return new ServiceFactory(repositoryProvider, apiProvider, userPreferencesProvider, helperProvider);
  }

  /**
   * All four parameter types are distinct, so a misplaced argument here or in get() is a compile
   * error.
   */
  public static RecoverPurchasesViewModel newInstance(
      GetActiveSubscriptionsUseCase getActiveSubscriptionsUseCase,
      RecoverUserPurchasesUseCase recoverPurchasesUseCase, UserPreferences userPreferences,
      DeleteTokenUseCase deleteTokenUseCase) {
    return new RecoverPurchasesViewModel(getActiveSubscriptionsUseCase, recoverPurchasesUseCase, userPreferences, deleteTokenUseCase);
  }

  @Override
  public RecoverPurchasesViewModel get() {
    // Providers are queried in parameter order, left to right, once per call.
    return newInstance(repositoryProvider.get(), apiProvider.get(), userPreferencesProvider.get(), helperProvider.get());
  }
}
