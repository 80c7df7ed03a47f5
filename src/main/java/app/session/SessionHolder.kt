/*
 * Keeps a single PlayArgs in a companion field that every SessionHolder shares. The object is
 * created lazily on the first read and dropped by clearData. updateData copies four fields into
 * that shared object and returns it, so references previously obtained from getData see the update
 * unless clearData ran in between.
 */
package app.session

import logging.Logger
import app.playback.PlayArgs

class SessionHolder {
  fun clearData() {
    clearCachedData()
  }

  fun getData(): PlayArgs {
    return getOrCreateData()
  }

  fun updateData(data: PlayArgs): PlayArgs {
    // Locks on Companion, the same monitor as the companion's synchronized(this), so copying
    // cannot interleave with creation or clearing.
    val current = synchronized(Companion) {
      val shared = getOrCreateData()
      shared.audioId = data.audioId
      shared.listId = data.listId
      shared.fromDownload = data.fromDownload
      shared.playAuthor = data.playAuthor
      shared
    }
    Logger.log("updateData $data")
    return current
  }

  companion object {
    /**
     * Volatile, so a PlayArgs stored under the lock is visible to the unlocked read below.
     */
    @Volatile
    private var cachedData: PlayArgs? = null

    private fun clearCachedData() {
      synchronized(this) {
        cachedData = null
      }
    }

    private fun createEmptyData(): PlayArgs {
      return PlayArgs()
    }

    // Double-checked lazy creation of the shared session data
    private fun getOrCreateData(): PlayArgs {
      // The unlocked read is the fast path. The re-check under the lock stops two threads from
      // each storing a different PlayArgs.
      val data = cachedData
      if (data != null) {
        return data
      }

      synchronized(this) {
        return cachedData ?: run {
          val newData = createEmptyData()
          cachedData = newData
          newData
        }
      }
    }
  }
}
