/*
 * Redeems a gift code through the product repository and logs the outcome. withCode must be called
 * before run, because code is lateinit.
 */
package app.premium.domain

import com.galtetro.app.core.exception.Failure
import app.premium2.GiftCardResponse
import app.presenter2.ScopedUseCase
import app.repository.ProductRepository
import either.Either
import either.onError
import either.onSuccess

class RedeemCodeUseCase(private val repository: ProductRepository) : ScopedUseCase<GiftCardResponse>() {

    private lateinit var code: String

    /**
     * The success hook receives the GiftCardResponse, but the error hook takes no arguments, so no
     * failure details reach the log.
     */
    override suspend fun run(): Either<Failure, GiftCardResponse> =
        repository.redeemGiftCode(code)
            .onSuccess(RedeemSuccessLogger)
            .onError(RedeemErrorLogger)

    fun withCode(code: String): RedeemCodeUseCase = this.apply { this.code = code }
}
