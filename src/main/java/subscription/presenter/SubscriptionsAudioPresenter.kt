/*
 * Backs the audio subscriptions screen: it holds the episode filter list, marks all audio as read
 * through the injected use case, and sends analytics and screen tracking events. The filters field
 * is shared state that FilterFactory fills, updateFilters replaces, and openFilters hands to the
 * view.
 */
package subscription.presenter

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.filter.FilterFactory
import app.model.IsSubscribedUseCase
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.model.Analytics
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.AppUtils.trackAnalyticsEvent
import javax.inject.Inject
import kotlinx.coroutines.launch
import playback.BasePresenter

class SubscriptionsAudioPresenter(private val context: Context, @Inject private val markAsReadCase: IsSubscribedUseCase, private val appAnalytics: AnalyticsTracker, val screenCache: ScreenCache) : BasePresenter<SubscriptionsAudioPresenter.SubscriptionsAudioView>() {

    interface SubscriptionsAudioView {
        fun showFilters(filters: ArrayList<Filter>)
        fun hideLoading()
        fun showLoading()
    }

    /**
     * Starts empty; openFilters treats an empty list as not yet loaded and rebuilds the defaults,
     * so passing an empty list to updateFilters brings the defaults back on the next open.
     */
    var filters: ArrayList<Filter> = ArrayList()

    fun loadFilters() {
        filters = FilterFactory.createEpisodeFilters(context)
    }

    fun markAllAsRead() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Suscriptions.markAllAudiosAsRead())
        view?.showLoading()
        // Loading is hidden in both the success and the failure handler.
        markAsReadCase.subscribeWithHandlers({
            view?.hideLoading()
        }, {
            view?.hideLoading()
        })
    }

    fun openFilters() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Suscriptions.filterSubscriptions())
        trackAnalyticsEvent(context, Analytics.AUDIO, R.string.filter)
        if (filters.isEmpty()) {
            filters = FilterFactory.createEpisodeFilters(context)
        }
        // The view gets this same list instance, so changes it makes to the list are seen here
        // without calling updateFilters.
        view?.showFilters(filters)
    }

    fun updateFilters(filters: ArrayList<Filter>) {
        this.filters = filters
    }

    fun trackCurrentScreen(screenName: String) {
        scope.launch { screenCache.track(screenName) }
    }


}
