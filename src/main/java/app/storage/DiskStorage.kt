/*
 * Holds a CacheRepository reference but exposes no operations of its own.
 */
package app.storage

import app.cache.CacheRepository

class DiskStorage(
  private val disk: CacheRepository
) {

}
