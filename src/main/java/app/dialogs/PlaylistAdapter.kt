package app.dialogs

import android.content.Context
import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist

/**
 * Rows of the playlist picker: the texts given to [setItems] (the fixed entries first, then one
 * per playlist), and the playlists behind the playlist rows.
 */
class PlaylistAdapter(context: Context?, @LayoutRes resource: Int) :
    ArrayAdapter<CharSequence>(context!!, resource, R.id.textItem) {

    private var playlists: List<AudioPlaylist> = emptyList()

    fun setItems(items: Array<CharSequence?>, playlists: List<AudioPlaylist>) {
        this.playlists = playlists
        setNotifyOnChange(false)
        clear()
        addAll(items.map { it ?: "" })
        notifyDataSetChanged()
    }

    /** The playlist at [index] of the playlist rows, or null past their end. */
    fun getPlaylist(index: Int): AudioPlaylist? = playlists.getOrNull(index)
}
