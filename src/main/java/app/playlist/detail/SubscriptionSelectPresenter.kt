/*
 * Lists the local subscriptions as selectable rows for a smart list. loadSubscriptions stores the
 * configuration and fetches subscriptions through the use case. Each one is wrapped as unselected
 * and sorted by podcast title. Selection is then restored from the configuration's saved podcast
 * ids before the list and the select-all state reach the view. applyConfiguration writes the
 * checked rows back as id strings and hands the configuration to the view.
 */
package app.playlist.detail

import app.model.ListSubscriptionsUseCase
import com.galtetro.app.model.SelectSubscriptionView
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.model.Subscription
import playback.BasePlayer
import logging.Logger
import io.reactivex.disposables.CompositeDisposable

class SubscriptionSelectPresenter(
    private val localSubscription: ListSubscriptionsUseCase
) : BasePlayer<SubscriptionSelectPresenter.SubscriptionSelectView>() {
    private var disposables = CompositeDisposable()
    private val selectableSubscriptions = mutableListOf<SelectSubscriptionView>()
    private var configuration: SmartListConfiguration? = null

    override fun onRelease() {
        super.onRelease()
        disposables.clear()
    }

    fun updateSelectAll() {
        // The select-all box is checked as soon as one row is selected, not only when all are.
        val isAnySelected = selectableSubscriptions.any { it.selected }
        getItem()?.setSelectAllChecked(isAnySelected)
    }

    fun getConfiguration() = this.configuration

    fun loadSubscriptions(configuration: SmartListConfiguration) {
        this.configuration = configuration

        localSubscription.execute(success = {
            selectableSubscriptions.clear()
            selectableSubscriptions.addAll(
                it.map { subscription: Subscription ->
                    SelectSubscriptionView(
                        subscription = subscription,
                        selected = false
                    )
                }
            )
            if (selectableSubscriptions.size > 1) {
                selectableSubscriptions.sortWith(PodcastTitleComparator())
            }
            updateSelectedStates()
            getItem()?.showSubscriptions(selectableSubscriptions)
            updateSelectAll()

        }, error = { Logger.error("The local subscriptions were not got") })
    }

    private class PodcastTitleComparator: Comparator<SelectSubscriptionView> {
        override fun compare(o1: SelectSubscriptionView, o2: SelectSubscriptionView): Int {
            // A missing podcast or title counts as an empty string, so such rows sort before
            // titled ones.
            val topic1: String = o1.subscription.podcast?.title ?: ""
            val topic2: String = o2.subscription.podcast?.title ?: ""

            return compareValues(topic1, topic2)
        }

    }

    fun applyConfiguration() {
        configuration?.let {
            // Selection is saved before the view receives the configuration, so the view gets the
            // current checks.
            saveSelectedPodcasts()
            getItem()?.saveConfiguration(it)
        }
    }

    fun saveSelectedPodcasts() {
        configuration?.subscriptionSelected?.clear()
        // Ids are stored as strings. A subscription without a podcast becomes the text "null"
        // through Kotlin's null toString.
        configuration?.subscriptionSelected?.addAll(selectableSubscriptions.filter { it.selected }
            .map { (it.subscription.podcast?.id.toString()) })
    }

    // Without a saved selection every subscription counts as selected.
    private fun updateSelectedStates() {
        selectableSubscriptions.forEach {
            // Matching uses the same id string form as saveSelectedPodcasts, so saved ids restore
            // the same rows.
            it.selected = configuration?.subscriptionSelected?.contains(it.subscription.podcast?.id.toString()) ?: true
        }
    }

    fun setConfiguration(configuration: SmartListConfiguration) {
        this.configuration = configuration
        // Row states change, but the list is not sent to the view again here.
        updateSelectedStates()
    }

    interface SubscriptionSelectView {
        fun showSubscriptions(subscriptions: List<SelectSubscriptionView>)
        fun saveConfiguration(configuration: SmartListConfiguration)
        fun setSelectAllChecked(checked: Boolean)
    }
}
