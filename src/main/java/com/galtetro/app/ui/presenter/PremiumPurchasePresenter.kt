package com.galtetro.app.ui.presenter

import android.content.Intent
import app.premium.billing.BillingManager
import app.premium.billing.ResultView
import billing.Purchase2
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.premium.data.api.PurchasesContractService
import com.galtetro.app.ui.view.PremiumPurchaseView
import com.galtetro.core.user.UserPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * The older premium purchase screen: shows the premium product's price and the user's status, and
 * buys it as the Plus screen does (the backend contract first, then the store's purchase flow). An
 * anonymous user is sent to registration. The store's answer only reaches the billing listener;
 * the user's premium status stays what the backend says.
 */
class PremiumPurchasePresenter @Inject constructor(
    private val userPreferences: UserPreferences,
    private val billingManager: BillingManager,
    private val servicePurchase: PurchasesContractService
) : BasePresenter<PremiumPurchaseView>() {

    private var contract: Disposable? = null

    fun setView(view: PremiumPurchaseView?) {
        item = view
    }

    fun initialize() {
        showStatus()
        billingManager.querySkuDetails(BillingManager.premium().sku, {
            view?.showAcceptedPurchase(it.title, it.price)
        }, { message, _ ->
            view?.showSnackbar(message)
        })
    }

    fun purchase() {
        if (userPreferences.isPremiumPurchased) return
        if (userPreferences.anonymous) {
            view?.showAnonymousPremiumDialog()
            return
        }
        billingManager.setResultView(resultView)
        contract?.dispose()
        contract = servicePurchase.setContract2(userPreferences.session, BillingManager.premium().id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val activity = view?.getHostActivity() ?: return@subscribe
                billingManager.launchPurchaseFlow({ client, params -> client.launchBillingFlow(activity, params) },
                    Purchase2(BillingManager.premium().sku, response.stat))
            }, { view?.showSnackbar(it.message ?: "") })
    }

    /** Registration comes before an anonymous user's purchase. */
    fun openRegister() {
        view?.startPurchase()
    }

    /** The store's results reach the billing listener, not the activity: nothing is taken here. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    fun destroy() {
        contract?.dispose()
        billingManager.setResultView(null)
        onDestroy()
    }

    private fun showStatus() {
        view?.showPremiumStatus(if (userPreferences.isPremiumPurchased) STATUS_PREMIUM else STATUS_NONE)
    }

    private val resultView = object : ResultView {
        override fun hideLoading() {}

        override fun showError(message: String, failure: Failure) {
            view?.showSnackbar(message)
        }

        override fun showItems(galtetroPurchase: Purchase2) {
            showStatus()
        }

        override fun showMessage(message: String) {
            view?.showSnackbar(message)
        }
    }

    companion object {
        const val STATUS_NONE = 0
        const val STATUS_PREMIUM = 2
    }
}
