/*
 * Marks a GDPR send as pending in preferences, then returns the privacy manager's consent-state
 * observable.
 */
package app.di.gdpr

import com.galtetro.app.model.AppPreferences
import app.presenter2.RxPresenter
import app.privacy.PrivacyManager
import rx.Observable
import javax.inject.Inject

class GdprPendingTask : RxPresenter<Boolean>() {
    @Inject lateinit var mRepository: PrivacyManager
    @Inject lateinit var mPrefs: AppPreferences

    override fun createObservable(): Observable<Boolean> {
        // The flag is written as soon as the observable is built, before anything subscribes to
        // it.
        mPrefs.setSendGdprPending(true)
        return mRepository.isConsentGiven()
    }
}
