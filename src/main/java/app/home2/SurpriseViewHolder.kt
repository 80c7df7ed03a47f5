/*
 * Shows the home feed's surprise button, which has no presenter and no bound data. Its debounced
 * click logs the surprise-me analytics event and then replaces the main screen with a
 * SurpriseMeTimeFragment.
 */
package app.home2

import adapter.BasePresenter
import adapter.BaseViewHolder
import app.analytics3.AnalyticsTracker
import android.view.View
import android.widget.Button
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import explore.SurpriseMeTimeFragment
import app.ext.setOnClickListenerDebounce
import app.home.HomeItem
import javax.inject.Inject

class SurpriseViewHolder(containerView: View) : BaseViewHolder<HomeItem>(containerView) {

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    override val presenter: BasePresenter<HomeItem, *>? = null

    private val surpriseButton: Button by lazy { itemView.findViewById<Button>(R.id.surpriseButton) }

    init {
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)

        // Reading the lazy property here looks up the view once, during construction.
        val surpriseButton = surpriseButton
        surpriseButton.setOnClickListenerDebounce {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.Home.surpriseMe())
            // Skipped when MainActivity.getInstance() returns null, but the event above is still
            // logged.
            MainActivity.getInstance()?.replaceFragment(SurpriseMeTimeFragment())
        }
    }
}
