/*
 * Builds GetCtaBannerUseCase from user preferences and a ProductRepository, both resolved from
 * providers when get() runs. Preferences come before the repository in every signature here, and
 * get() follows the same order.
 */
package app.premium.domain;

import app.repository.ProductRepository;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class GetCtaBannerUseCaseFactory implements Factory<GetCtaBannerUseCase> {
  private final Provider<UserPreferences> preferencesProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  public GetCtaBannerUseCaseFactory(Provider<UserPreferences> preferencesProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    this.preferencesProvider = preferencesProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  @Override
  public GetCtaBannerUseCase get() {
    // Preferences are fetched before the repository, so if the preferences provider throws, the
    // repository provider is not called.
    return newInstance(preferencesProvider.get(), productRepositoryProvider.get());
  }

  public static GetCtaBannerUseCaseFactory create(Provider<UserPreferences> preferencesProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    return new GetCtaBannerUseCaseFactory(preferencesProvider, productRepositoryProvider);
  }

  /**
   * Takes both values directly, and their order must match GetCtaBannerUseCase's constructor.
   */
  public static GetCtaBannerUseCase newInstance(UserPreferences preferences,
      ProductRepository productRepository) {
    return new GetCtaBannerUseCase(preferences, productRepository);
  }
}
