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

  /**
   * Copies four fields into the shared instance instead of replacing it, so anyone holding an
   * earlier getData() result sees the new values.
   */
  fun updateData(data: PlayArgs): PlayArgs {
    val current = getOrCreateData()
    current.audioId = data.audioId
    current.listId = data.listId
    current.fromDownload = data.fromDownload
    current.playAuthor = data.playAuthor
    Logger.log("updateData $data")
    return current
  }

  companion object {
    /**
     * Lives in the companion object, so every SessionHolder shares this single instance until
     * clearData() runs.
     */
    private var cachedData: PlayArgs? = null

    private fun clearCachedData() {
      cachedData = null
    }

    private fun createEmptyData(): PlayArgs {
      return PlayArgs()
    }

    // Double-checked lazy creation of the shared session data
    private fun getOrCreateData(): PlayArgs {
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
