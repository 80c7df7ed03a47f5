/*
 * Wraps SettingsUpdater.fetchContract as a SingleUseCase, so each Single built by createSource
 * comes straight from the injected repository.
 */
package app.injection.members2

import com.galtetro.app.model.purchases.ContractResponse
import io.reactivex.Single
import javax.inject.Inject
import app.di.settings.SettingsUpdater
import app.presenter2.SingleUseCase

class GetContractUseCase : SingleUseCase<ContractResponse>() {

    @Inject
    lateinit var repository: SettingsUpdater

    override fun createSource(): Single<ContractResponse> = repository.fetchContract()
}
