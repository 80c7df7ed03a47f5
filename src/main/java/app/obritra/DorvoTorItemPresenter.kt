/*
 * Binds one DorvoTor to a list row: onBind copies its title, image, monthly amount and until-date
 * with status into the view, and onBillingInfoClick hands the item back to the view, logging an
 * analytics event first for finished items.
 */
package app.obritra

import adapter.BasePresenter
import android.content.Context
import app.analytics3.AnalyticsTracker
import com.galtetro.app.R
import com.galtetro.app.model.DorvoTor
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import java.text.SimpleDateFormat

class DorvoTorItemPresenter(
        mPrefs: UserPreferences,
        private val context: Context,
        private val appAnalytics: AnalyticsTracker
) : BasePresenter<DorvoTor, DorvoTorItemPresenter.DorvoTorItemView>() {
    private val userPreferences = mPrefs

    /**
     * Pattern gives a day/month/year string with two-digit day and month; since no locale is
     * passed, SimpleDateFormat uses the default one.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy")

    override fun onBind() {
        view?.setTitle(data.title)
        view?.setAmountText(context.getString(R.string.ammount_support_month, data.amount, data.currency))
        view?.setUntilStatus(context.getString(R.string.until_to, dateFormat.format(data.expirationDate)), data.status)
        view?.setImage(data.image)
    }

    fun onBillingInfoClick() {
        // Only FINISHED items log the billing-info event; the view is asked to show the
        // subscription whatever the status.
        if (data.status == DorvoTor.Status.FINISHED) {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.FanSupportBillingInfo.fanSupport())
        }
        view?.showSubscription(data)
    }

    interface DorvoTorItemView {
        fun setTitle(text: String)
        fun setImage(url: String)
        fun setAmountText(text: String)
        fun setUntilStatus(text: String, status: DorvoTor.Status)
        fun showSubscription(subscription: DorvoTor)
    }

}
