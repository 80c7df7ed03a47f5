/*
 * Assigns a PurchasesContractClient to SaveContractInfoUseCase's mContractCloudDataSource field,
 * overwriting any earlier value.
 */
package app.premium.domain;

import app.premium.PurchasesContractClient;

public final class SaveContractInfoUseCaseMembersInjector {
  public static void setContractCloudDataSource(SaveContractInfoUseCase instance,
      PurchasesContractClient contractCloudDataSource) {
    instance.mContractCloudDataSource = contractCloudDataSource;
  }
}
