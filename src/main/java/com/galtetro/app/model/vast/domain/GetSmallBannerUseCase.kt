package com.galtetro.app.model.vast.domain

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.model.vast.data.SmallVastBannerCache
import either.Either
import either.Either.Left
import either.Either.Right
import app.presenter2.ScopedUseCase

class GetSmallBannerUseCase(private val cache: SmallVastBannerCache) : ScopedUseCase<VastBanner>() {

    private fun getBannerNonNull(): Either<Failure, VastBanner> {
        val smallBanner = cache.getBanner()
        // An empty cache is reported as Left(Failure.Unauthorized), never as a null Right.
        return if (smallBanner != null) Right(smallBanner) else Left(Failure.Unauthorized)
    }

    override suspend fun run(): Either<Failure, VastBanner> = getBannerNonNull()
}
