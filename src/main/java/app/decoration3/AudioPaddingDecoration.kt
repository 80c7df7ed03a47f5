/*
 * Gives equal left and right insets to rows whose adapter item is one of five audio, playlist or
 * section types. On each layout pass it finds the item by the child's adapter position in the
 * adapter's data, logs what it found, and reads the inset size from a dimension resource. Any
 * other item gets no offset from this decoration.
 */
package app.decoration3

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.home.AudioSectionContent
import app.home.SelectableAudioView
import adapter.DataAdapter
import com.galtetro.app.R
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.util.AppLog

/**
 * Decoration to give left and right padding to:
 * 1. [SelectableAudioView]
 * 2. [SearchItemView.Playlist]
 * 3. [AudioSectionContent]
 * 4. [SearchItemView.PlaylistSection] and [SearchItemView.AudioSection]
 */
class AudioPaddingDecoration(context: Context, private val adapter: DataAdapter<*>) : RecyclerView.ItemDecoration() {

    private val resources = context.resources

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        // A view with no adapter position yields -1, which getOrNull turns into null, so that view
        // gets no inset.
        val it = adapter.data.getOrNull(adapterPosition)

        if (it != null) {
            AppLog.debug("offset $adapterPosition class ${it.javaClass.simpleName} isaudioview ${it is SelectableAudioView}")
        } else {
            AppLog.debug("offset $adapterPosition NULA")
        }


        if (it is SelectableAudioView || it is SearchItemView.Playlist || it is AudioSectionContent || it is SearchItemView.PlaylistSection|| it is SearchItemView.AudioSection) {
            val padding = resources.getDimensionPixelSize(R.dimen.normal_xpadding)

            AppLog.debug("-> offset $adapterPosition adding padding laterales")

            outRect.set(padding, 0, padding, 0)
        }
    }
}
