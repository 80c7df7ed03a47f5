/*
 * Declares the suspending contract for product and purchase data: gift codes, purchase
 * reactivation, product lists, contract choice, the current product config, podcast prices and
 * player banner categories. Each method reports its result as Either, with a Failure on the left
 * instead of a thrown error.
 */
package app.repository

import com.galtetro.app.core.exception.Failure
import either.Either
import app.premium2.ContractResponse2
import app.premium2.CtaPlayerBannerDto
import app.premium2.GiftCardResponse
import app.premium2.PodcastPriceDto
import app.premium2.ProductCommonConfig
import app.premium2.ProductDto
import app.premium2.ReactivatePurchaseOperation
import app.premium2.ReactivatePurchaseResponse

interface ProductRepository {

    suspend fun redeemGiftCode(code: String): Either<Failure, GiftCardResponse>

    @Throws(Failure.RepositoryMethodNotFound::class)
    suspend fun reactivateUserPurchases(operation: ReactivatePurchaseOperation): Either<Failure, List<ReactivatePurchaseResponse>>

    /**
     * The filter defaults to null, so callers may leave it out.
     */
    suspend fun getProductList(filter: String? = null): Either<Failure, List<ProductDto>>

    suspend fun setContract(contractId: Int): Either<Failure, ContractResponse2>

    suspend fun getCurrentProduct(): Either<Failure, ProductCommonConfig>

    suspend fun getPodcastPrice(podcastId: Long): Either<Failure, PodcastPriceDto>

    @Throws(Failure.RepositoryMethodNotFound::class)
    suspend fun containsProducts(products: List<ProductDto>) : Either<Failure, Boolean>

    suspend fun getProductCategories(): Either<Failure, List<CtaPlayerBannerDto>>
}
