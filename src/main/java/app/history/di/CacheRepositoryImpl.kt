/*
 * Implements CacheRepository on top of an AudioStorage, declaring no members itself.
 */
package app.history.di

import storage.AudioStorage
import app.cache.CacheRepository

class CacheRepositoryImpl(private val cache: AudioStorage) : CacheRepository
