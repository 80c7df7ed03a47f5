/*
 * Row with no presenter. It runs component injection on itself, binds a BadgeItemBinding, and on a
 * debounced tap opens the playlist screen created by MyPlaylistFragment.create through
 * MainActivity.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import app.binding.BadgeItemBinding
import app.downloads.MyPlaylistFragment
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.ui.MainActivity

class SubscriptionHolder(containerView: View) :
    BaseViewHolder<Nothing>(containerView) {

    override var presenter: Nothing? = null

    private lateinit var binding: BadgeItemBinding

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        binding = BadgeItemBinding.bind(containerView)

        binding.contentLayout.setOnClickListenerDebounce {
            // Each tap builds a new fragment. The tap does nothing when MainActivity has no
            // instance.
            MainActivity.getInstance()?.replaceFragment(MyPlaylistFragment.create())
        }
    }
}
