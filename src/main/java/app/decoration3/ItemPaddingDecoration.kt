/*
 * Indents only the left edge of audio rows and audio section content. SelectableAudioView uses a
 * smaller dimension than AudioSectionContent. The item is found by the child's adapter position in
 * the adapter's data, so anything else, including a view with no position, gets no offset here.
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
import com.galtetro.app.util.AppLog

/**
 * Decoration to give left padding to:
 * 1. [SelectableAudioView]
 * 2. [AudioSectionContent]
 */
class ItemPaddingDecoration(context: Context, private val adapter: DataAdapter<*>) : RecyclerView.ItemDecoration() {

    private val resources = context.resources

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        val it = adapter.data.getOrNull(adapterPosition)

        if (it != null) {
            AppLog.debug("offset $adapterPosition class ${it.javaClass.simpleName} isaudioview ${it is SelectableAudioView}")
        } else {
            AppLog.debug("offset $adapterPosition NULA")
        }


        // SelectableAudioView is checked first, so an item that matched both types would get the
        // smaller inset.
        if (it is SelectableAudioView) {
            val padding = resources.getDimensionPixelSize(R.dimen.min_padding_7dp)

            // Top, right and bottom are set to zero.
            outRect.set(padding, 0, 0, 0)
        } else if (it is AudioSectionContent) {
            val padding = resources.getDimensionPixelSize(R.dimen.normal_xpadding)

            AppLog.debug("-> offset $adapterPosition adding padding laterales")

            outRect.set(padding, 0, 0, 0)
        }
    }
}
