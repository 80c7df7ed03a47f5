/*
 * Backs the GDPR consent screen. When created, it calls clearState on the consent updater and
 * sends the first-open event, both on IO coroutines. It also records whether the open event was
 * already sent and requests the GDPR text, publishing either the response or an error flag through
 * LiveData. The UI sets the accepted and declined flags, then calls sendGdprAccept to forward
 * them.
 */
package app.gdpr.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics4.OpenAppEvent
import app.di.gdpr.GdprRequest
import com.galtetro.app.data.main.data.GdprResponse
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.BatchType
import gdpr.GdprConsentUpdater
import app.di.cache.FirstOpenAppSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GdprViewModel(
    private val getGdprTextCase: GdprRequest,
    private val appPreferences: AppPreferences,
    private val sendFirstOpenAppEventUseCase: FirstOpenAppSender,
    private val openAppEventCache: OpenAppEvent,
    private val sendAcceptGdprEventUseCase: GdprConsentUpdater
) : ViewModel() {

    private val gdprResponse: MutableLiveData<GdprResponse> = MutableLiveData()
    private val errorEvent = MutableLiveData<Boolean>()
    /**
     * Holds the isSent() result from creation time and is never updated afterwards.
     */
    private var firstOpen = false
    /**
     * Accepted and declined are independent flags that are never reset, so both can end up true;
     * updateConsent receives them as they are.
     */
    private var accepted = false
    private var declined = false

    init {
        viewModelScope.launch(Dispatchers.IO) {
            sendAcceptGdprEventUseCase.clearState()
        }
        // This is read before sendFirstOpenAppEvent is launched, so it reflects the state before
        // this screen's own send.
        firstOpen = openAppEventCache.isSent()
        sendFirstOpenAppEvent()

        // Both callbacks assign value directly, which LiveData allows only on the main thread.
        getGdprTextCase.execute(
            { gdprResponse.value = it },
            { errorEvent.value = true }
        )
    }

    fun markAccepted(){
        accepted = true
    }

    fun markDeclined(){
        declined = true
    }

    fun getErrorEvent(): LiveData<Boolean> {
        return errorEvent
    }

    fun getGdprResponse(): LiveData<GdprResponse> {
        return gdprResponse
    }

    fun getFirstOpen(): Boolean {
        return firstOpen
    }

    private fun sendFirstOpenAppEvent() {
        viewModelScope.launch(Dispatchers.IO) {
            sendFirstOpenAppEventUseCase.sendFirstOpenAppEvent()
        }
    }

    /**
     * This sends the flags as they are when it is called, so markAccepted or markDeclined must
     * come first. The batch attribute and the pending flag are set synchronously, before the IO
     * send runs.
     */
    fun sendGdprAccept(){
        BatchHelper.setBatchAttribute(BatchType.ACCEPTED_GDPR, true)
        appPreferences.setSendGdprPending(true)
        viewModelScope.launch(Dispatchers.IO) {
            sendAcceptGdprEventUseCase.withSource("gdpr")
                .withUserId("splash")
                .updateConsent(accepted, declined)
        }
    }
}
