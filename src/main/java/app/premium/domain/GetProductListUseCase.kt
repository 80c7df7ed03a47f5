/*
 * Builds the product list by fetching it from the cloud repository and filling each item's billing
 * data from BillingManager. It then passes the result to the memory repository. Trial availability
 * is cleared across the list, and the filter chosen through withFilters is applied. The filters
 * are mutable instance state, so withFilters must be called before run, and they persist across
 * runs until the next withFilters call.
 */
package app.premium.domain

import app.premium.billing.BillingManager
import app.premium2.ProductDto
import app.presenter2.ScopedUseCase
import app.repository.ProductRepository
import com.galtetro.app.core.exception.Failure
import either.Either
import either.getOrElse
import either.getOrNull
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum

class GetProductListUseCase(
	private val billingManager: BillingManager,
	private val cloudDataSource: ProductRepository,
	private val memoryDataSource: ProductRepository
) : ScopedUseCase<List<ProductDto>>() {

	/**
	 * This value is passed unchanged, including null, to the cloud repository's getProductList.
	 */
	private var productCategory: String? = null
	private var excludeCurrentPlan = false
	private var onlyCurrentPlan = false
	private var onlyPremium = false
	private var onlyPlus = false

	/**
	 * Any flag not given is reset to its default, so earlier filters never carry over. The method
	 * returns this for chaining.
	 */
	fun withFilters(
		excludeCurrentPlan: Boolean = false,
		onlyCurrentPlan: Boolean = false,
		productCategory: String? = null,
		onlyPremium: Boolean = false,
		onlyPlus: Boolean = false
	): GetProductListUseCase {
		this.excludeCurrentPlan = excludeCurrentPlan
		this.onlyCurrentPlan = onlyCurrentPlan
		this.productCategory = productCategory
		this.onlyPremium = onlyPremium
		this.onlyPlus = onlyPlus
		return this
	}

	/**
	 * Returns true as soon as one product has an active subscription or has had a trial. An empty
	 * list gives false.
	 */
	private fun hasAnyPurchased(list: List<ProductDto>): Boolean {
		var res = false
		for (product in list) {
			res = product.billing.isSubscriptionActive || product.billing.hasBeenTrial
			if (res) break
		}
		return res
	}

	override suspend fun run(): Either<Failure, List<ProductDto>> {
		try {
			// A cloud failure becomes an empty list, so run then succeeds with no products instead
			// of returning an error.
			val dtoList = cloudDataSource.getProductList(productCategory).getOrElse(emptyList())
			val products = mutableListOf<ProductDto>()
			dtoList.forEach {
				// Products whose SKU details or billing info cannot be obtained are still added,
				// keeping their existing billing.
				billingManager.getSkuDetails(it.sku).getOrNull()?.let { skuDetails ->
					billingManager.getProductBillingInfo(skuDetails).getOrNull()?.let { product ->
						it.billing = product
						// The price is converted from micros to units, for example 4990000 becomes
						// 4.99.
						it.addToCarEvent.withValue(product.priceAmountMicros / 1000000f)
						it.addToCarEvent.withCurrency(product.currency)
					}
				}
				products += it
			}
			memoryDataSource.containsProducts(products)
			// No trial is offered once any product has been purchased
			if (hasAnyPurchased(products)) {
				products.forEach {
					it.billing.trialAvailable = false
				}
			}
			// Flags are checked in order and the first true one wins. For example, with both
			// excludeCurrentPlan and onlyPlus set, only the exclusion applies.
			return when {
				this.excludeCurrentPlan -> Either.Success(products.filter { it.sku != BillingManager.oyenteProduct.sku })
				this.onlyCurrentPlan -> Either.Success(products.filter { it.sku == BillingManager.oyenteProduct.sku })
				// The Premium plans (monthly and annual) or the Plus plan alone.
				this.onlyPremium -> Either.Success(products.filter { PurchaseTypeEnum.fromSku(it.sku) != PurchaseTypeEnum.PLUS })
				this.onlyPlus -> Either.Success(products.filter { PurchaseTypeEnum.fromSku(it.sku) == PurchaseTypeEnum.PLUS })
				else -> Either.Success(products)
			}
		} catch (e: Exception) {
			// Any exception thrown during fetching, billing lookup or filtering is returned as an
			// ExceptionFailure.
			e.printStackTrace()
			return Either.Error(Failure.ExceptionFailure(e))
		}
	}
}
