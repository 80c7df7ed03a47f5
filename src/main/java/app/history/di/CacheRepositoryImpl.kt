package app.history.di

import app.audio.storage.AudioStorage
import app.history.cache.CacheRepository

/**
 * Declares no members, so everything CacheRepository exposes comes from the interface itself.
 */
class CacheRepositoryImpl(private val cache: AudioStorage) : CacheRepository
