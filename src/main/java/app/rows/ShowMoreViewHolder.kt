/*
 * Shows a button that, when tapped, logs a view-all event and opens the downloaded audios screen.
 * The injected DownloadCountPresenter controls whether the button is visible through
 * setLargeDownloadWarning.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import app.analytics3.AnalyticsTracker
import app.binding.ShowMoreBinding
import app.downloads.MyDownloadedAudiosFragment
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.AudioView
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import torvenor.bajoca.lib.setVisible
import app.di.misc.DownloadCountPresenter
import javax.inject.Inject

class ShowMoreViewHolder(containerView: View) : BaseViewHolder<AudioView>(containerView), DownloadCountPresenter.DownloadCountView {


    private lateinit var binding: ShowMoreBinding

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    @Inject
    override lateinit var presenter: DownloadCountPresenter

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)

        binding = ShowMoreBinding.bind(containerView)

        // The click is debounced. Tracking runs before navigation, and navigation is skipped when
        // no MainActivity instance exists.
        binding.showMoreButton.setOnClickListenerDebounce {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.LatestDownloads.viewAllAudios())
            MainActivity.getInstance()?.replaceFragment(MyDownloadedAudiosFragment.newInstance())
        }
    }

    override fun setLargeDownloadWarning(enabled: Boolean) {
        // Enabled shows the button and disabled hides it.
        binding.showMoreButton.setVisible(enabled)
    }

}
