package app.config

/** The configuration of the user's playlists screen (app.downloads.MyPlaylistFragment). */
class MyPlaylistViewConfig : ViewConfig
