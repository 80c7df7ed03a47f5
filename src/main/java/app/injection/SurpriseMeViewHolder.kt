/*
 * Shows the surprise-me item's button and wires its tap, with the injected presenter supplying the
 * trackable data and origin for the tracking handler. The init block injects the dependencies,
 * showContent sets up the tap and view tracking, and destroy releases the tracking handler.
 */
package app.injection

import android.view.View
import android.widget.Button
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import adapter.BasePresenter
import adapter.BaseViewHolder
import app.analytics3.AnalyticsTracker
import app.analytics3.TrackingEventHandler
import app.presenter.SurpriseMePresenter
import dynamiccontent.DynamicSectionItem
import explore.SurpriseMeTimeFragment
import javax.inject.Inject
import app.ext.setOnClickListenerDebounce

class SurpriseMeViewHolder(containerView: View) : BaseViewHolder<DynamicSectionItem.SurpriseMeItem>(containerView),
    SurpriseMePresenter.TrackablePresenterView {

    /**
     * Filled by the inject call in init. Any read before that throws
     * UninitializedPropertyAccessException, as with the other lateinit fields here.
     */
    @Inject
    lateinit var presenterSurpriseMe: SurpriseMePresenter

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    /**
     * Looked up once, on first access from showContent, and reused afterwards.
     */
    private val surpriseButton by lazy {
        itemView.findViewById<Button>(R.id.surpriseButton)
    }

    init {
        // Fills the three lateinit fields.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
    }

    override fun providePresenter(): BasePresenter<DynamicSectionItem.SurpriseMeItem, *> =
        this.presenterSurpriseMe

    override fun destroy() {
        trackingEventHandler.release()
    }

    override fun showContent() {
        with(surpriseButton) {
            // On each debounced tap, the analytics event is sent first, then the click is tracked,
            // and then the fragment is replaced. The fragment swap is silently skipped when
            // MainActivity.getInstance() returns null.
            setOnClickListenerDebounce {
                appAnalytics.trackEvent(CustomFirebaseEventFactory.Home.surpriseMe())
                // Click tracking happens only when the presenter has a trackable, so a null
                // trackable still opens the fragment without a click record.
                presenterSurpriseMe.trackable?.let {
                    trackingEventHandler.trackClick(it, presenterSurpriseMe.origin)
                }

                MainActivity.getInstance()?.replaceFragment(SurpriseMeTimeFragment())
            }

            // Registers the button for view tracking. This uses the same null-trackable rule as
            // the click path.
            presenterSurpriseMe.trackable?.let {
                trackingEventHandler.setTrackerToView2(surpriseButton, it, presenterSurpriseMe.origin)
            }
        }
    }
}
