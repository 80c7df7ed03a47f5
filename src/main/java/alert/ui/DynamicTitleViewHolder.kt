/*
 * Binds a dynamic section header row, made of a title, an optional description with its bottom
 * spacer, and a show-more button. Dependencies are injected at construction, and the injected
 * presenter drives the row through showNavigation, setTitle and setDescription. The show-more
 * click logs a view-all event and asks the presenter to open the section's navigation.
 */
package alert.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import adapter.BaseViewHolder
import adapter.BasePresenter

import app.analytics3.AnalyticsTracker
import app.di.injector.DynamicSectionBannerPresenter

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.user.UserPreferences

import torvenor.bajoca.lib.onClick

import dynamiccontent.DynamicSectionItem

import javax.inject.Inject

class DynamicTitleViewHolder(containerView: View) : BaseViewHolder<DynamicSectionItem.ListItem>(containerView), DynamicSectionBannerPresenter.DynamicSectionBannerView {
    @Inject
    lateinit var presenterList: DynamicSectionBannerPresenter
    @Inject
    lateinit var appAnalytics: AnalyticsTracker
    @Inject
    lateinit var userPreferences: UserPreferences

    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val titleLayout by lazy { itemView.findViewById<View>(R.id.titleLayout) }
    private val spacingBottom by lazy { itemView.findViewById<View>(R.id.spacingBottom) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    init {
        // Runs at construction so every lateinit field is set before the presenter calls any view
        // method.
        GaltetroApplication.appComponent().buildDynamicSectionComponent(context).inject(this)
    }

    override fun showNavigation(navigation: DynamicNavigation) {
        when (navigation.navigationType) {
            // A missing navigation type is treated like NONE: the button is hidden and titleLayout
            // is left unchanged.
            null, NavigationType.NONE -> {
                showMoreButton.visibility = View.GONE
            }
            else -> {
                // The click handler is attached only when there is somewhere to navigate, and it
                // is set again on each such call.
                showMoreButton.onClick {
                    appAnalytics.trackEvent(CustomFirebaseEventFactory.TorlaNor.viewAllItems())
                    presenterList.openNavigation(context)
                }
                showMoreButton.visibility = View.VISIBLE
                titleLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun setDescription(des: String) {
        if (des.isNotEmpty()) {
            description.visibility = View.VISIBLE
            description.text = des
            // The bottom spacer follows the description, so an empty description removes both.
            spacingBottom.visibility = View.VISIBLE
        } else {
            description.visibility = View.GONE
            spacingBottom.visibility = View.GONE
        }
    }

    override fun setTitle(name: String) {
        if (name.isNotEmpty()) {
            title.text = name
            title.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE
        } else {
            title.visibility = View.GONE
            // A later showNavigation call with any type other than NONE or null makes titleLayout
            // visible again, so the order of the two calls decides its final state.
            titleLayout.visibility = View.GONE
        }
    }

    override val presenter: BasePresenter<DynamicSectionItem.ListItem, *> get() = presenterList
}
