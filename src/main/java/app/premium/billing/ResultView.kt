package app.premium.billing

import billing.Purchase
import com.galtetro.app.core.exception.Failure

/**
 * Callbacks a billing flow uses for purchases, messages and failures.
 */
interface ResultView {
    fun showItems(purchase: Purchase)
    fun hideLoading()
    fun showMessage(message: String)
    fun showError(key: String, fail: Failure)
}
