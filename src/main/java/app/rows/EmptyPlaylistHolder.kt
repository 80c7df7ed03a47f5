/*
 * Placeholder row for an empty playlist, with no presenter. Its companion gives the layout to
 * inflate.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import com.galtetro.app.R

class EmptyPlaylistHolder(containerView: View) :
    BaseViewHolder<Nothing>(containerView) {

    override var presenter: Nothing? = null

    companion object {
        val layoutResId: Int get() = R.layout.row_my_playlist_empty
    }
}
