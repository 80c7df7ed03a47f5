/*
 * Backs the repository interface with a remote service. Each method forwards one call to the
 * injected service and wraps it in an Either helper (requestCall, request or fromFunction), so
 * results come back as Success or Failure instead of raw responses. containsProducts is the one
 * operation without a remote counterpart.
 */
package app.premium

import app.premium.products.ProductRepository
import app.connectivity.ConnectivityChecker
import app.premium2.ContractResponse2
import app.premium2.CtaPlayerBannerDto
import app.premium2.GiftCardResponse
import app.premium2.PodcastPriceDto
import app.premium2.ProductCommonConfig
import app.premium2.ProductDto
import app.premium2.ReactivatePurchaseOperation
import app.premium2.ReactivatePurchaseResponse
import com.galtetro.app.core.exception.Failure
import either.Either

class ProductCloudDataSource(
    private val service: ProductRepository,
    private val networkHandler: ConnectivityChecker,
) : app.repository.ProductRepository {

    override suspend fun redeemGiftCode(code: String): Either<Failure, GiftCardResponse> =
        Either.requestCall { service.redeemGiftCard(code) }

    override suspend fun reactivateUserPurchases(operation: ReactivatePurchaseOperation): Either<Failure, List<ReactivatePurchaseResponse>> =
        Either.request { service.reactivateUserPurchases(operation) }

    /**
     * The filter is forwarded unchanged, null included.
     */
    override suspend fun getProductList(filter: String?): Either<Failure, List<ProductDto>> =
        Either.fromFunction { service.getPremiumProducts(filter) }

    override suspend fun setContract(contractId: Int): Either<Failure, ContractResponse2> =
        Either.request { service.setContract(contractId) }

    override suspend fun getCurrentProduct(): Either<Failure, ProductCommonConfig> =
        Either.fromFunction { service.getProductsHeader() }

    override suspend fun getPodcastPrice(podcastId: Long): Either<Failure, PodcastPriceDto> =
        Either.request { service.getPodcastPrice(podcastId) }

    /**
     * Throws instead of returning an Either, so the exception reaches the caller's coroutine
     * rather than arriving as a Failure value.
     */
    override suspend fun containsProducts(products: List<ProductDto>): Either<Failure, Boolean> =
        throw Failure.RepositoryMethodNotFound

    override suspend fun getProductCategories(): Either<Failure, List<CtaPlayerBannerDto>> =
        Either.fromFunction { service.getCtaBanners() }
}
