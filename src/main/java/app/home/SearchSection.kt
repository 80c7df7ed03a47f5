package app.home

/**
 * A section header row of the search results (audios, playlists...): the list decorations give
 * these rows their spacing and dividers, and [id] names the section.
 */
interface SearchSection {
    val id: String
}
