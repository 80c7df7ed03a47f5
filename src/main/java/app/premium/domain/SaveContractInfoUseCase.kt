/*
 * Sends contract info through the contract client as a Completable; the client must be assigned
 * before the completable is created, and unset info is sent as a fixed placeholder.
 */
package app.premium.domain

import app.presenter2.UseCase
import app.premium.PurchasesContractClient
import io.reactivex.Completable

class SaveContractInfoUseCase: UseCase() {
	
	private var info: String? = null
	
	lateinit var mContractCloudDataSource: PurchasesContractClient
	
	override fun createCompletable(): Completable = mContractCloudDataSource.sendContractInfo(info
		?: "not available")
	
	fun setInfo(info: String): SaveContractInfoUseCase {
		this.info = info
		return this
	}
}
