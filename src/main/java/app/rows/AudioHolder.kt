/*
 * Row holder with a directly created AudioViewPresenter. A debounced tap on its container opens a
 * new MyHistoryAudioFragment through MainActivity.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import app.binding.BadgeBinding
import app.di.misc.AudioViewPresenter
import app.downloads.MyHistoryAudioFragment
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.model.AudioView
import com.galtetro.app.ui.MainActivity

class AudioHolder(containerView: View) :
    BaseViewHolder<AudioView>(containerView) {

    override val presenter = AudioViewPresenter()

    private lateinit var binding: BadgeBinding

    init {
        binding = BadgeBinding.bind(containerView)

        // The tap does nothing if MainActivity.getInstance returns null.
        binding.container.setOnClickListenerDebounce {
            MainActivity.getInstance()?.replaceFragment(MyHistoryAudioFragment.newInstance())
        }
    }
}
