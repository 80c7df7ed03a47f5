/*
 * Header row that shows a subscription count badge and opens NewAudiosFragment when tapped. The
 * SubscriptionCountPresenter is injected from the app component during init. It drives the badge
 * through the two SubscriptionCountView callbacks.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import app.binding.NewAudiosHeaderBinding
import app.di.misc.SubscriptionCountPresenter
import app.downloads.NewAudiosFragment
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.AudioView
import com.galtetro.app.ui.MainActivity
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject

class BadgeHolder(containerView: View) :
    BaseViewHolder<AudioView>(containerView), SubscriptionCountPresenter.SubscriptionCountView {

    @Inject
    override lateinit var presenter: SubscriptionCountPresenter

    private lateinit var binding: NewAudiosHeaderBinding

    init {
        // Injection fills the lateinit presenter, so it has to run in init before anything reads
        // presenter.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        binding = NewAudiosHeaderBinding.bind(containerView)

        binding.contentLayout.setOnClickListenerDebounce {
            MainActivity.getInstance()?.replaceFragment(NewAudiosFragment())
        }
    }

    override fun showNoSubscriptions() {
        binding.badge.setVisible(false)
    }

    /**
     * The count is shown as decimal text, so 12 displays as "12". Every call makes the badge
     * visible, including a count of 0.
     */
    override fun showSubscriptionCount(count: Int) {
        binding.badge.text = count.toString()
        binding.badge.setVisible(true)
    }
}
