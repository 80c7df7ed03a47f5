/*
 * Looks up the price of the plus product whenever reset2 runs and hands either the price or an
 * error message to the attached View.
 */
package com.galtetro.app.ui.misario

import app.premium.billing.BillingManager
import playback.BasePresenter

class PlusPresenter(
  private val billingManager: BillingManager
  ) : BasePresenter<PlusPresenter.View>() {

  override fun reset2() {
    super.reset2()
    // Runs after the base reset so each reset triggers a fresh price lookup.
    getSku()
  }

  private fun getSku() {
    billingManager.querySkuDetails(BillingManager.plusProduct.sku, {
      // The safe call drops the result when item is null.
      item?.showPrice(it.price)
    }, { message, _  ->
      item?.showError(message)
    })
  }

  interface View {
    fun showError(error: String)
    fun showPrice(price: String)
  }

}
