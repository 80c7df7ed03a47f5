/*
 * Redeems a gift or promo code and exposes the outcome as separate LiveData streams for the
 * screen. redeemCode either reports success at once or calls the use case, whose result is folded
 * into one of two handlers. Each handler clears the loading flag and then sets either an error or
 * the purchase type. Server errors become string resources, and other failures a generic error
 * flag.
 */
package app.premium.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.premium2.GiftCardResponse
import app.premium.domain.RedeemCodeUseCase
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.core.user.UserPreferences

class RedeemCodeViewModel(private val userPreferences: UserPreferences, private val redeemCodeUseCase: RedeemCodeUseCase): ViewModel() {

    private val giftCode = MutableLiveData<String>()
    private val redeemSuccess = MutableLiveData<Boolean>()
    private val purchaseType = MutableLiveData<PurchaseTypeEnum>()
    private val errorMessage = MutableLiveData<Int>()
    private val redeemError = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()

    fun setGiftCode(giftCode: String) {
        this.giftCode.value = giftCode
    }

    val redeemErrorLiveData: LiveData<Boolean>
        get() = redeemError

    val giftCodeLiveData: LiveData<String>
        get() = giftCode

    val redeemSuccessLiveData: LiveData<Boolean>
        get() = redeemSuccess

    val errorMessageLiveData: LiveData<Int>
        get() = errorMessage

    val purchaseTypeLiveData: LiveData<PurchaseTypeEnum>
        get() = purchaseType

    val loadingLiveData: LiveData<Boolean>
        get() = loading

    /**
     * For a gift while the user is anonymous, success is reported without calling the use case and
     * loading is not touched. Otherwise loading is set once the request has been started.
     */
    fun redeemCode(isGift: Boolean, code: String) {
        if (isGift && userPreferences.anonymous) {
            redeemSuccess.value = true
        } else {
            redeemCodeUseCase.withCode(code).invoke { result ->
                result.fold(::handleRedeemCodeError, ::handleRedeemCodeSuccess)
            }
            loading.value = true
        }
    }

    private fun handleRedeemCodeError(failure: Failure)  {
        if (failure is Failure.ServerError) {
            // Server error codes are matched against the constants below; any other code, for
            // example 200000001, falls back to the incorrect-code message.
            val errorMesage = when (failure.error.code) {
                REDEEMCODE_EXPIRED_CODE -> R.string.redeemcode_error_expired_code
                REDEEMCODE_ALREADY_USED_CODE -> R.string.redeemcode_error_already_used_coded
                REDEEMCODE_ALREADY_PREMIUM -> R.string.redeemcode_error_already_premium
                else -> R.string.redeemcode_error_incorrect_code
            }

            errorMessage.value =  errorMesage
        } else {
            redeemError.value = true
        }
        loading.value = false
    }

    private fun handleRedeemCodeSuccess(giftCardResponse: GiftCardResponse) {
        loading.value = false
        // The product number is converted to Int and mapped to a purchase type for the screen.
        purchaseType.value = PurchaseTypeEnum.fromProductNumber(giftCardResponse.product.productNumber.toInt())
    }

    /**
     * Server error codes for redeem failures, compared with failure.error.code.
     */
    companion object {
        const val REDEEMCODE_EXPIRED_CODE = 200000002
        const val REDEEMCODE_ALREADY_USED_CODE = 200000003
        const val REDEEMCODE_ALREADY_PREMIUM = 200000004
    }

}
