/*
 * Drives a detail screen for one fan support subscription. loadSubscription must run first: it
 * stores the given DorvoTor in subs and renders it at once, then asks FanSubscriptionsUseCase for
 * a copy by podcast id and renders again when that arrives. render turns the status into texts, a
 * date colour and which of the active, cancel and finished sections show. finishSupport and
 * openPodcast read subs.podcastId. Every view call goes through the nullable item, so nothing is
 * drawn while no view is attached.
 */
package app.obritra

import android.content.Context
import app.di.support.FanSubscriptionsUseCase
import app.di.support.PodcastSupportUseCase
import com.galtetro.app.R
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.DorvoTor
import com.galtetro.core.user.UserPreferences
import injection.SupportQualifier
import java.text.SimpleDateFormat
import java.util.Locale
import playback.BasePlayer
import javax.inject.Inject

class FanSupportDetailPresenter : BasePlayer<FanSupportDetailPresenter.FanSupportDetailView>() {

    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var appPreferences: AppPreferences
    @Inject lateinit var context: Context

    @SupportQualifier
    @Inject lateinit var finishSupport: PodcastSupportUseCase
    @Inject lateinit var getSupportByPodcastId: FanSubscriptionsUseCase

    interface FanSupportDetailView {
        fun setDateColor(colorResId: Int)
        fun setFinishedVisible(visible: Boolean)
        fun setStatusText(text: String)
        fun openPodcast(id: Long)
        fun setCancelVisible(visible: Boolean)
        fun setActiveVisible(visible: Boolean)
        fun showSupportDialog()
        fun showPaypalAccount(text: String)
        fun setThirdLine(text: String)
        fun setAmountText(text: String)
        fun showError(message: String)
        fun showLoading2()
        fun hideLoading2()
    }

    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    /**
     * Current subscription. It is lateinit, so finishSupport, openPodcast and render throw if they
     * are called before loadSubscription assigns it.
     */
    private lateinit var subs: DorvoTor

    fun finishSupport() {
        item?.showLoading2()
        finishSupport
                .setPodcastId(subs.podcastId)
                .execute(
                        { item?.hideLoading2() },
                        { item?.showError(context.getString(R.string.like_offline_error)) })
    }

    fun loadSubscription(subscription: DorvoTor) {
        subs = subscription
        render()
        // The fetched copy replaces subs and is rendered again, so the view first shows the
        // passed-in data and then the fetched one.
        getSupportByPodcastId.setPodcastId(subscription.podcastId).execute({ supp ->
            subs = supp
            render()
        })
    }

    fun showSupportDialog() {
        item?.showSupportDialog()
    }

    fun openPodcast() {
        item?.openPodcast(subs.podcastId)
    }

    fun render() {

        // ACTIVE and UNACTIVE share the same text, colour and active section and differ only in
        // the cancel control, which is shown only for ACTIVE. FINISHED switches to the
        // last-donation text and the finished colour and shows only the finished section.
        when (subs.status) {

            DorvoTor.Status.ACTIVE -> {
                item?.setStatusText(context.getString(R.string.you_are_donation_the_quantity_of))
                item?.setDateColor(R.attr.colorComFanSheetDateActive)
                item?.setActiveVisible(true)
                item?.setCancelVisible(true)
                item?.setFinishedVisible(false)
            }

            DorvoTor.Status.UNACTIVE -> {
                item?.setStatusText(context.getString(R.string.you_are_donation_the_quantity_of))
                item?.setDateColor(R.attr.colorComFanSheetDateActive)
                item?.setActiveVisible(true)
                item?.setCancelVisible(false)
                item?.setFinishedVisible(false)
            }

            DorvoTor.Status.FINISHED -> {
                item?.setStatusText(context.getString(R.string.your_last_donation_was))
                item?.setDateColor(R.attr.colorComFanSheetFinished)
                item?.setActiveVisible(false)
                item?.setCancelVisible(false)
                item?.setFinishedVisible(true)
            }
        }


        item?.showPaypalAccount(subs.paypalAccount)

        // Only ACTIVE gets the fixed detail line. UNACTIVE and FINISHED both get the inactive
        // line, filled with the expiration date formatted as dd/MM/yyyy.
        if (subs.status == DorvoTor.Status.ACTIVE)
            item?.setThirdLine(context.getString(R.string.fan_subscription_detail_active))
        else item?.setThirdLine(context.getString(R.string.fan_subscription_inactive_thirdLine, dateFormat.format(subs.expirationDate)))

        // Amount and currency fill the same format string that DorvoTorItemPresenter uses, so the
        // row and the detail screen show the same amount text.
        item?.setAmountText(context.getString(R.string.ammount_support_month, subs.amount, subs.currency))
    }

}
