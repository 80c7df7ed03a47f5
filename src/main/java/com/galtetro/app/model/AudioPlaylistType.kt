/*
 * Playlist kinds, each keyed by a string identical to its name.
 */
package com.galtetro.app.model

enum class AudioPlaylistType(val key: String) {
  SMART_SUBSCRIPTION("SMART_SUBSCRIPTION"),
  SMART_SEARCH("SMART_SEARCH"),
  REGULAR("REGULAR"),
}
