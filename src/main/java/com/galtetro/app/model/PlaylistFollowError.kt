/*
 * An error event that carries a playlist name and passes null to ErrorEvent.
 */
package com.galtetro.app.model

class PlaylistFollowError(val playlistName: String) : ErrorEvent(null)
