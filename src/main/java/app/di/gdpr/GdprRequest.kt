package app.di.gdpr

import app.presenter2.SingleUseCase
import app.privacy.PrivacyManager
import com.galtetro.app.data.main.data.GdprResponse
import io.reactivex.Single
import javax.inject.Inject

/**
 * Fetches the GDPR text shown on the consent screen (PrivacyManager.fetchGdprStatus); the call
 * runs on the io scheduler that SingleUseCase subscribes on.
 */
class GdprRequest @Inject constructor(private val privacyManager: PrivacyManager) : SingleUseCase<GdprResponse>() {

    override fun createSource(): Single<GdprResponse> =
        Single.fromCallable { privacyManager.fetchGdprStatus().toBlocking().first() }
}
