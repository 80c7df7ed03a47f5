package app.di.gdpr

import com.galtetro.app.model.AppPreferences
import app.presenter2.RxPresenter
import app.privacy.PrivacyManager
import rx.d_2

class GdprPendingTask : RxPresenter<Boolean>() {
    lateinit var mRepository: PrivacyManager
    lateinit var mPrefs: AppPreferences

    override fun createObservable(): d_2<Boolean> {
        // The pending flag is set before setGdpr is called, whatever that call's outcome.
        mPrefs.sendGdprPending = true
        return mRepository.setGdpr()
    }
}
