/*
 * Drives a premium cancellation screen. initCancellationProcess picks an annual product number and
 * runs the CancelSubscriptionUseCase on the IO dispatcher, and cancelPremium runs the
 * GetContractUseCase. Each result lands in a private MutableLiveData that is exposed read-only
 * through a getter. Results are set with postValue so they can arrive from background threads, and
 * screen names are forwarded to the ScreenCache.
 */
package app.premium.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics4.ScreenCache
import app.injection.members2.GetContractUseCase
import logging.Logger
import app.premium.billing.BillingManager
import app.usecase.CancelSubscriptionUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.purchases.ContractResponse
import com.galtetro.core.user.UserPreferences
import either.Either
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PremiumPlusCancellationViewModel(
        private val checkCancelContractUseCase: CancelSubscriptionUseCase,
        private val cancelPremiumUseCase: GetContractUseCase,
        private val screenCache: ScreenCache,
        private val userPreferences: UserPreferences
) : ViewModel() {

    private val contractResponse = MutableLiveData<ContractResponse>()
    private val errorMessage = MutableLiveData<String>()
    private val cancellationCompleted = MutableLiveData<Boolean>()
    private val failure = MutableLiveData<Failure>()

    fun initCancellationProcess() {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.log("Check CancelContract ${userPreferences.contractStatusMap.keys}")
            // Picks the legacy annual product number only when the stored contract status map has
            // the legacy annual product id as a key; any other map, including an empty one, falls
            // back to the current annual product number.
            val productNumber = if(userPreferences.contractStatusMap.containsKey(BillingManager.premiumAnnualLegacyProduct.id)) BillingManager.premiumAnnualLegacyProduct.productNumber
            else BillingManager.premiumAnnualProduct.productNumber
            // Success sets cancellationCompleted to true and an error is forwarded as its Failure,
            // so observers watch two separate LiveData streams for the outcome.
            checkCancelContractUseCase.invoke(CancelSubscriptionUseCase.Params(productNumber)) {
                when (it) {
                    is Either.Success -> postCancelled()
                    is Either.Error -> postFailure(it.failure)
                }
            }
        }
    }

    fun trackCurrentScreen(screenName: String){
        viewModelScope.launch {
            screenCache.setCurrentScreen(screenName)
        }
    }

    fun cancelPremium() {
        cancelPremiumUseCase.execute(
                success = { postContract(it) },
                error = { postError(it) }
        )
    }

    fun getCancellationCompleted() : LiveData<Boolean>{
        return cancellationCompleted
    }

    fun getFailure() : LiveData<Failure>{
        return failure
    }

    fun getContractResponse(): LiveData<ContractResponse> {
        return contractResponse
    }

    override fun onCleared() {
        cancelPremiumUseCase.clearDisposables()
    }
    fun getErrorMessage(): LiveData<String> {
        return errorMessage
    }

    private fun postError(e: Throwable) {
        // A throwable without a message posts null, so errorMessage observers can receive null.
        errorMessage.postValue(e.message)
    }

    private fun postContract(response: ContractResponse){
        contractResponse.postValue(response)
    }

    private fun postFailure(error : Failure){
        failure.postValue(error)
    }

    private fun postCancelled(){
        cancellationCompleted.postValue(true)
    }
}
