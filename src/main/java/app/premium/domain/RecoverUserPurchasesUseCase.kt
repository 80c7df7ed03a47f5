/*
 * Reactivates store purchases through the product repository and reports whether the recovery
 * holds for this user. withPurchases must be called before run, which builds one ActivePurchase
 * per purchase, wraps them all in a single ReactivatePurchaseOperation and reduces the
 * repository's answers to a Boolean.
 */
package app.premium.domain

import com.android.billingclient.api.Purchase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.premium.data.model.ReactivatePurchaseResponseType
import app.premium2.ActivePurchase
import app.premium2.ReactivatePurchaseOperation
import app.presenter2.ScopedUseCase
import app.repository.ProductRepository
import either.Either
import either.getOrThrow

class RecoverUserPurchasesUseCase(private val productRepository: ProductRepository) : ScopedUseCase<Boolean>() {
    private lateinit var purchaseList: List<Purchase>
    private var allowReactivation = false

    /**
     * Both fields are set on every call, so leaving out allowReactivation resets it to false after
     * an earlier true.
     */
    fun withPurchases(purchaseList: List<Purchase>, allowReactivation: Boolean = false): RecoverUserPurchasesUseCase = this.apply {
        this.purchaseList = purchaseList
        this.allowReactivation = allowReactivation
    }

    override suspend fun run(): Either<Failure, Boolean> =
        purchaseList.map {
            // Only the first SKU of each purchase is sent, together with its token.
            ActivePurchase(it.skus.first(), it.purchaseToken)
        }.let {
            ReactivatePurchaseOperation(it, allowReactivation)
        }.let {
            // getOrThrow turns a repository error into an exception, so it becomes the same
            // Failure.Exception as any other throw. For example, three answers with one OTHER_USER
            // give false.
            try {
                // Recovery fails when any purchase belongs to another user
                Either.Success(
                    !productRepository.reactivateUserPurchases(it).getOrThrow()
                        .any { it.response == ReactivatePurchaseResponseType.OTHER_USER }
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Either.Error(Failure.Exception(e))
            }
        }
}
