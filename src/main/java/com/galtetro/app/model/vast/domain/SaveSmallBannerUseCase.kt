/*
 * Use case that passes the banner's audioId, as a Long, to updateLastAudioAdPlayedDate and then
 * replaces the cached small banner with it. Callers must call withBanner before run, because
 * vastBanner is lateinit and reading it unset throws.
 */
package com.galtetro.app.model.vast.domain

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.model.vast.data.SmallVastBannerCache
import com.galtetro.core.user.UserPreferences
import either.Either
import logging.Logger
import app.presenter2.ScopedUseCase

class SaveSmallBannerUseCase(private val cache: SmallVastBannerCache, private val userPreferences: UserPreferences) : ScopedUseCase<Unit>() {

    private lateinit var vastBanner: VastBanner

    fun withBanner(vastBanner: VastBanner): SaveSmallBannerUseCase {
        this.vastBanner = vastBanner
        return this
    }

    override suspend fun run(): Either<Failure, Unit> {
        Logger.log("SmallBanner Save use case ${vastBanner.audioId}")
        // The preference update runs before the save and outside Either.catching, so it still
        // happens if saving fails. A banner without an audioId skips the update.
        vastBanner.audioId?.let {
            userPreferences.updateLastAudioAdPlayedDate(it.toLong())
        }
        return Either.catching { cache.saveBanner(vastBanner) }
    }
}
