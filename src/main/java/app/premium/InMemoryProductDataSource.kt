/*
 * Keeps a product list in memory behind the ProductRepository interface. containsProducts replaces
 * the stored list, and getProductList hands back a fresh list of what was stored last. Calls must
 * come in that order: reading before any store yields an empty success.
 */
package app.premium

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
import javax.inject.Singleton

/**
 * Only getProductList and containsProducts work here; every other method throws
 * Failure.RepositoryMethodNotFound. One store for the app: the products the list use case keeps
 * are those the purchase use case looks up.
 */
@Singleton
class InMemoryProductDataSource : app.repository.ProductRepository {

    /**
     * Starts empty and changes only through containsProducts.
     */
    private val products: MutableList<ProductDto> = mutableListOf()

    override suspend fun redeemGiftCode(code: String): Either<Failure, GiftCardResponse> =
        throw Failure.RepositoryMethodNotFound

    override suspend fun reactivateUserPurchases(operation: ReactivatePurchaseOperation): Either<Failure, List<ReactivatePurchaseResponse>> =
        throw Failure.RepositoryMethodNotFound

    override suspend fun getProductList(filter: String?): Either<Failure, List<ProductDto>> {
        // Copying into a new list stops callers from adding or removing stored entries, but the
        // ProductDto elements are the same objects as in the store.
        val response: MutableList<ProductDto> = mutableListOf()
        response.addAll(products)
        return Either.Success(response)
    }

    override suspend fun setContract(contractId: Int): Either<Failure, ContractResponse2> =
        throw Failure.RepositoryMethodNotFound

    override suspend fun getCurrentProduct(): Either<Failure, ProductCommonConfig> =
        throw Failure.RepositoryMethodNotFound

    override suspend fun getPodcastPrice(podcastId: Long): Either<Failure, PodcastPriceDto> =
        throw Failure.RepositoryMethodNotFound

    override suspend fun containsProducts(products: List<ProductDto>): Either<Failure, Boolean> {
        // Clearing first makes this a replace rather than a merge. For example, 3 stored products
        // followed by a call with 2 leaves exactly those 2.
        this.products.clear()
        // Stores the result of copy() for each product rather than the caller's own instance.
        this.products.addAll(products.map { it.copy() })
        // Returns Success(true) regardless of the input, including an empty list.
        return Either.Success(true)
    }

    override suspend fun getProductCategories(): Either<Failure, List<CtaPlayerBannerDto>> =
        throw Failure.RepositoryMethodNotFound
}
