/*
 * Header row for the daily mix: it injects a DailyMixPresenter, binds the header layout and passes
 * debounced taps on the container to openDailyMix. The binding can be read from outside but is
 * only assigned inside the class.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import app.binding.BadgeArrowItemBinding
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.PlayListView
import app.di.misc.DailyMixPresenter
import javax.inject.Inject

class TodayHeaderViewHolder(containerView: View) : BaseViewHolder<PlayListView>(containerView) {
    lateinit var binding: BadgeArrowItemBinding
        private set

    @Inject
    override lateinit var presenter: DailyMixPresenter

    init {
        // Injection runs before the click listener is registered, so presenter is already set when
        // a tap arrives.
        GaltetroApplication.getInstance().getComponent(context).inject(this)

        binding = BadgeArrowItemBinding.bind(containerView)

        binding.container.setOnClickListenerDebounce {
            presenter.openDailyMix()
        }
    }

    companion object Constants {
        val layoutId: Int
            get() = R.layout.header_playlist_today_for_you
    }
}
