/*
 * View contract for a billing screen: show a purchase, hide loading, and report messages or keyed
 * failures.
 */
package app.premium.billing

import billing.Purchase2
import com.galtetro.app.core.exception.Failure

interface ResultView {
    fun showItems(purchase: Purchase2)
    fun hideLoading()
    fun showMessage(message: String)
    fun showError(key: String, fail: Failure)
}
