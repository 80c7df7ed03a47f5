/*
 * Sends purchase information through the use case as soon as the view model is created. The call
 * runs on the IO dispatcher, and the result is then handled on Main. A success stores the returned
 * products in batchItems; an error leaves the field as it was, null if no call has succeeded.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.premium.domain.SendBuyInfoToBatchUseCase
import app.premium2.ProductDto
import either.Either
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class MainViewModel(private val sendBuyInfoToBatchUseCase: SendBuyInfoToBatchUseCase) :
    ViewModel() {

    /**
     * Written only from the Main dispatcher inside sendBuyInfoToBatch.
     */
    private var batchItems: List<ProductDto>? = null

    init {
        sendBuyInfoToBatch()
    }

    private fun setBatchItems(batchItems: List<ProductDto>) {
        this.batchItems = batchItems
    }

    /**
     * Public, so it can be called again after init; each call launches another coroutine, and all
     * are cancelled with viewModelScope when the view model is cleared.
     */
    fun sendBuyInfoToBatch() {
        viewModelScope.launch(Dispatchers.IO) {
            sendBuyInfoToBatchUseCase().let {
                // The result is handled on the main dispatcher
                withContext(Dispatchers.Main) {
                    when (it) {
                        is Either.Success -> {
                            setBatchItems(it.data)
                        }
                        is Either.Error -> {
                        }
                    }
                }
            }
        }
    }
}
