/*
 * Creates SaveContractInfoUseCase in two steps: a no-argument constructor, then field injection of
 * a PurchasesContractClient through SaveContractInfoUseCaseMembersInjector.
 */
package app.premium.domain;

import app.premium.PurchasesContractClient;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class SaveContractInfoUseCaseFactory implements Factory<SaveContractInfoUseCase> {
  private final Provider<PurchasesContractClient> contractClientProvider;

  public SaveContractInfoUseCaseFactory(Provider<PurchasesContractClient> contractClientProvider) {
    this.contractClientProvider = contractClientProvider;
  }

  @Override
  public SaveContractInfoUseCase get() {
    SaveContractInfoUseCase instance = newInstance();
    // Must run after construction and before the instance is returned, or the use case is handed
    // out with its contract data source never assigned here.
    SaveContractInfoUseCaseMembersInjector.setContractCloudDataSource(instance, contractClientProvider.get());
    return instance;
  }

  public static SaveContractInfoUseCaseFactory create(Provider<PurchasesContractClient> contractClientProvider) {
    return new SaveContractInfoUseCaseFactory(contractClientProvider);
  }

  /**
   * Returns the instance before injection, so callers using it directly must set the client
   * themselves.
   */
  public static SaveContractInfoUseCase newInstance() {
    return new SaveContractInfoUseCase();
  }
}
