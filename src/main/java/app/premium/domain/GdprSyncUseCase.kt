/*
 * Calls clearPendingSetContract on the user preferences, then fetches init data, first waiting on
 * the consent check when a GDPR send is pending; the response becomes an Either whose content is
 * dropped, so callers learn only success or failure.
 */
package app.premium.domain

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.data.login.data.InitDataResponse
import app.login2.LoginRepository
import com.galtetro.app.model.AppPreferences
import app.presenter2.ScopedUseCase
import app.privacy.PrivacyManager
import com.galtetro.core.user.UserPreferences
import either.Either
import either.fromObservable
import either.map
import rx.Observable

/**
 * Implementation of the [ScopedUseCase] that fetches [InitDataResponse] data and discards it
 *
 */
class GdprSyncUseCase(
    private val loginRepository: LoginRepository,
    private val privacyManager: PrivacyManager,
    private val userPreferences: UserPreferences,
    private val appPreferences: AppPreferences
) : ScopedUseCase<Unit>() {

    override suspend fun run(): Either<Failure, Unit> {
        val observable: Observable<InitDataResponse> =
            userPreferences.clearPendingSetContract().let {
                if (appPreferences.isSendGdprPending) {
                    // flatMap starts fetchInitData only after isConsentGiven emits, once per
                    // emitted value; if the consent check errors, the fetch never runs.
                    privacyManager.isConsentGiven().flatMap { loginRepository.fetchInitData() }
                } else {
                    loginRepository.fetchInitData()
                }
            }

        return observable.fromObservable().map(DiscardInitDataResult)
    }

    private object DiscardInitDataResult : (InitDataResponse) -> Unit {
        override fun invoke(response: InitDataResponse) {
            // do nothing
        }
    }
}
