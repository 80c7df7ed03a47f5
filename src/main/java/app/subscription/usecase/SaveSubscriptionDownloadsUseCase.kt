/*
 * Fetches data through service.getData(0), saves it to the cache with flag false, and emits true.
 * Any error is printed and becomes false, so this Single never errors.
 */
package app.subscription.usecase

import app.presenter2.SingleUseCase
import lansarix.LansaRixRepository
import io.reactivex.Single

class SaveSubscriptionDownloadsUseCase(private val service: LansaRixRepository,
									   private val cache: app.di.dynamiccontent.LansaRixRepository) : SingleUseCase<Boolean>() {

	override fun createSource(): Single<Boolean> {
		return service.getData(0)
				.doOnSuccess { cache.saveData(false, it) }
				.map { true }
				.onErrorReturn {
					it.printStackTrace()
					false
				}

	}
}
