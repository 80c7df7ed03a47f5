/*
 * Turns playlist search results into rows for choosing a playlist. The user's own or followed
 * playlists come first, then a suggestions header and then the other playlists. The callback
 * reports whether the user section is empty. Selection marks carry over from currentData, the
 * previous rows held by ListTransformer, matched by playlist id.
 */
package app.playlist.select

import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.model.PlayListView
import com.galtetro.core.user.UserPreferences
import transformer.ListTransformer

class AudioPlaylistSelector(
    val userPreferences: UserPreferences,
    private val showEmptyPlaylistHeader: (Boolean) -> Unit
) : ListTransformer<PlayListView, AudioPlaylistSearch>() {

    /**
     * The id is read from userPreferences on first use and cached, so a later change of user is
     * not seen by this instance.
     */
    val currentUserId: Long by lazy { userPreferences.id }

    override fun transform(newData: List<AudioPlaylistSearch>): List<PlayListView> {
        val list = arrayListOf<PlayListView>()
        val recommendedPlaylist = arrayListOf<PlayListView>()
        val userPlaylist = arrayListOf<PlayListView>()

        newData
            .distinctBy { it.audioPlaylist.id }
            .forEach {
                when {
                    // Example: a playlist owned by user 7, viewed by user 3 and followed, goes to
                    // userPlaylist. If it were not followed, it would become a suggestion.
                    it.audioPlaylist.userid != currentUserId && !it.audioPlaylist.isFollowed -> {
                        recommendedPlaylist.add(PlayListView.SuggestedPlayListView(it))
                    }

                    else -> userPlaylist.add(PlayListView.AudioPlayListView(it))
                }
            }
        // True whenever the user has no own or followed playlists, even if suggestions follow.
        showEmptyPlaylistHeader(userPlaylist.isEmpty())

        list.addAll(userPlaylist)
        if (recommendedPlaylist.isNotEmpty()) {
            // The header is added only when at least one suggestion exists, so no empty section
            // appears.
            list.add(PlayListView.HeaderSuggestedPlayListView())
            list.addAll(recommendedPlaylist)
        }
        // Keep the selection of playlists that were already selected in the current data
        val currentSelectedPlaylist =
            currentData
                .asSequence()
                .filter { it.isSelected && it is PlayListView.AudioPlayListView }
                .map { it as PlayListView.AudioPlayListView }
                .associateBy { it.audioPlaylist.audioPlaylist.id }

        list
            .asSequence()
            .filter { it is PlayListView.AudioPlayListView }
            .forEach {
                // Rows whose id was not selected before, or is new, become unselected. Suggested
                // rows are never touched.
                it.isSelected = currentSelectedPlaylist[it.audioPlayList?.audioPlaylist?.id]?.isSelected ?: false
            }

        return list
    }
}
