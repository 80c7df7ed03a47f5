/*
 * Use case that clears the cached small banner. It runs SmallVastBannerCache.delete through
 * Either.catching, so the outcome comes back as an Either value.
 */
package com.galtetro.app.model.vast.domain

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.vast.data.SmallVastBannerCache
import either.Either
import logging.Logger
import app.presenter2.ScopedUseCase

class DeleteSmallBannerUseCase(private val cache: SmallVastBannerCache) : ScopedUseCase<Unit>() {

    override suspend fun run(): Either<Failure, Unit> {
        Logger.log("SmallBanner Delete use case")
        return Either.catching { cache.delete() }
    }

}
