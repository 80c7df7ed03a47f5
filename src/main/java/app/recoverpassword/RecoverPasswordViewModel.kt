/*
 * Runs an email check for password recovery and reports the outcome through two LiveData values:
 * true on success, or the Failure on error. recoverPassword calls the use case on the IO
 * dispatcher, then switches to Main before posting, because LiveData.value may only be set on the
 * main thread.
 */
package app.recoverpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.gdpr.EmailValidationUseCase
import com.galtetro.app.core.exception.Failure
import either.Either
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecoverPasswordViewModel(private val recoverPasswordUseCase: EmailValidationUseCase) : ViewModel() {
    private val passwordRecovered = MutableLiveData<Boolean>()
    private val failure = MutableLiveData<Failure>()

    private fun postFailure(failure: Failure) {
        this.failure.value = failure
    }

    private fun postSuccess() {
        // Only true is ever posted, so a failure leaves this value unchanged and appears on the
        // failure LiveData instead.
        passwordRecovered.value = true
    }

    fun getFailure(): LiveData<Failure> {
        return failure
    }

    fun getPasswordRecovered() : LiveData<Boolean> {
        return passwordRecovered
    }

    fun getRecoverPasswordUseCase(): EmailValidationUseCase {
        return recoverPasswordUseCase
    }

    /**
     * Each call launches its own coroutine in viewModelScope, which is cancelled when the
     * ViewModel is cleared; overlapping calls may post their results in either order.
     */
    fun recoverPassword(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = recoverPasswordUseCase.checkEmail(email)
            withContext(Dispatchers.Main) {
                when (result) {
                    is Either.Success -> postSuccess()
                    is Either.Error -> postFailure(result.value)
                }
            }
        }
    }
}
