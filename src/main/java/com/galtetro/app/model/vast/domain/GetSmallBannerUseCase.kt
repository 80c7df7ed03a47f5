/*
 * Use case that loads the small banner from SmallVastBannerCache and turns the nullable result
 * into an Either. Callers get either the banner with its companion ads attached or a Failure.
 */
package com.galtetro.app.model.vast.domain

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.model.vast.data.SmallVastBannerCache
import either.Either
import either.Either.Error
import either.Either.Success
import app.presenter2.ScopedUseCase

class GetSmallBannerUseCase(private val cache: SmallVastBannerCache) : ScopedUseCase<VastBanner>() {

    private fun getBannerNonNull(): Either<Failure, VastBanner> {
        val smallBanner = cache.getBanner()
        // An empty cache is reported as Error(Failure.Unauthorized), never as a null Success.
        return if (smallBanner != null) Success(smallBanner) else Error(Failure.Unauthorized)
    }

    override suspend fun run(): Either<Failure, VastBanner> = getBannerNonNull()
}
