package app.listing;

import com.galtetro.app.model.AudioPlaylist;

/**
 * The listener of a list that shows one playlist (the playlist screen): the list's rows ask it
 * which playlist they belong to.
 */
public interface PlaylistListener {

    AudioPlaylist getPlaylist();
}
