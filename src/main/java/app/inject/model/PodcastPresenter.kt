/*
 * Presents one podcast's screen: it keeps the podcast's local subscription current, turns user
 * actions (downloads, mark as read, share, comments, related podcasts) into analytics events and
 * use-case calls, and pushes results to an optional PodcastView. The podcast must be assigned
 * before start(), which begins observing the subscription. The subscription field that observation
 * fills then gates the download and mark-as-read actions. resume() caches the screen and records
 * the manual download source on the presenter's coroutine scope. Every view call goes through
 * view?, so results that arrive after the view is gone are dropped.
 */
package app.inject.model

import android.app.Activity
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.amplitude.events.DownloadSourceUseCase
import app.analytics3.AnalyticsTracker
import app.analytics3.FacebookAnalytics
import app.analytics4.ScreenCache
import app.di.podcast.PodcastFragment
import app.model.GetPodcastSubscriptionUseCase
import app.model.IsSubscribedUseCase
import app.model.EvteToUseCase
import app.notification.NotificationRequestPolicy
import app.search.filter.SubscriptionFiltersUseCase
import app.usecase2.PodcastAudiosWithAdUseCase
import app.usecase2.RelatedPodcastsUseCase
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.EvteTo
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import torvenor.bajoca.lib.after
import javax.inject.Inject
import kotlinx.coroutines.launch
import playback.BasePresenter

class PodcastPresenter : BasePresenter<PodcastPresenter.PodcastView>() {
	@Inject
	lateinit var localSubscription: GetPodcastSubscriptionUseCase
	@Inject
	lateinit var markAsReadSubscription: IsSubscribedUseCase
	@Inject
	lateinit var getEvteTo: EvteToUseCase
	@Inject
	lateinit var podcastSubscriptionUpdates: SubscriptionFiltersUseCase
	@Inject
	lateinit var subscriptionCache: PodcastAudiosWithAdUseCase
	@Inject
	lateinit var appAnalytics: AnalyticsTracker
	@Inject lateinit var getRelatedPodcasMultisubs: RelatedPodcastsUseCase
	@Inject lateinit var initDownloadEventUseCase: DownloadSourceUseCase
	@Inject lateinit var shouldShowNotificationRequestScreen: NotificationRequestPolicy
	@Inject lateinit var appPreferences: AppPreferences
	/**
	 * Must be assigned before start(), resume() or any action that reads it; as a lateinit
	 * property, reading it earlier throws UninitializedPropertyAccessException.
	 */
	lateinit var podcast: Podcast
	@Inject lateinit var facebookEvents: FacebookAnalytics

	@Inject lateinit var context: Context

	/**
	 * Null until the observed subscription emits a non-deleted value, and reset to null when it is
	 * deleted; while it is null, loadDownloads and markAsRead do nothing.
	 */
	var subscription: Subscription? = null

	@Inject lateinit var screenCache: ScreenCache

	val audio : Audio? = null

	var notificationRequested = false
	/**
	 * Set by the caller; showComments acts only when this is true and never clears it, so each
	 * later call shows the comments again.
	 */
	var commentsRequested = false
	var commentType: Comment.Type? = null

	private fun observeLocalSubscription() {
		// Binds the use case to the podcast that is set when start() runs, then begins receiving
		// its updates.
		localSubscription.withPodcast(podcast)
		localSubscription.execute(onNext = {
			if(it.isDeleted()) {
				// Dropping a deleted subscription turns later download and mark-as-read actions
				// into no-ops.
				this.subscription = null
				view?.onPodcastDeleted()
			} else {
				after(100L) {
					view?.onPodcastDeleted()
				}
				this.subscription = it

			}
		})
	}

	fun loadDownloads() {
		subscription?.let {
			appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.openDownloads())
			// The use case is disposed after its first success, so each call delivers one result
			// to the view.
			getEvteTo.withSubscription(it).execute(success = { evteTo ->
				view?.showDownload(evteTo, audio, subscription)
				getEvteTo.dispose()
			})
		}
	}

	fun markAsRead() {
		subscription?.let {
			view?.showLoading()
			appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.markAsRead())
			// Both handlers hide the loading indicator, so it is cleared whichever of the two
			// fires.
			markAsReadSubscription.withSubscription(it).subscribeWithHandlers(
					{ view?.hideLoading() },
					{ view?.hideLoading() }
			)
		}
	}

	fun showPodcastDetails() {
		view?.showPodcastInfo(podcast)
	}

	fun onTabSelected(position: Int) {
		// Only tab position 2 is tracked, with the comments-tab event.
		if (position == 2) {
			AppUtils.trackAnalyticsEvent(GaltetroApplication.getInstance(), Analytics.PODCAST, R.string.comments_click_tab)
		}
	}

	fun areNotificationsEnabled() : Boolean {
		val notificationManager = NotificationManagerCompat.from(context)
		return notificationManager.areNotificationsEnabled()
	}

	fun showComments()
	{
		if(commentsRequested)
		{
			// A POST type first opens the post-comment view; every type, null included, then shows
			// the comments view.
			when (commentType) {
			Comment.Type.POST -> view?.showPostComment(podcast)
			else -> {}
			}
			view?.showCommentsView(podcast)
		}
	}

	fun loadRelatedPodcasts() {
		getRelatedPodcasMultisubs.setId(podcast.id).execute(success = { podcastRelated: List<PodcastRelated> ->
			if (shouldShowNotificationRequestScreen.shouldShowRequest()) {
				view?.showNotificationRequest()
			} else if (!podcastRelated.isEmpty()) {
				view?.showRelatedPodcasts(podcast, podcastRelated)
			}
		})
	}

	fun share() {
		appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.shareClicked())
		appAnalytics.trackEvent(PredefinedEventFactory.Share.podcastShare(podcast))
		// getActivity() may return null here; that value is passed on unchanged.
		AppUtils.trackAnalyticsEvent(view?.getActivity(), Analytics.PODCAST, R.string.share_page)

		facebookEvents.logSharedPodcast(podcast.id)

		// All analytics are logged before the dialog opens, so the share is counted even if the
		// user dismisses the dialog.
		view?.showShareDialog(podcast)
	}

	override fun start() {
		super.start()
		// Observation starts after super.start() and needs podcast to be set.
		observeLocalSubscription()
	}

	override fun resume() {
		super.resume()
		// Both calls run in order in the presenter's scope: the screen is cached first, then the
		// download source is set to MANUAL_PODCAST.
		scope.launch {
			screenCache.put(PodcastFragment.podcastScreen(podcast))
			initDownloadEventUseCase.withSource(DownloadSource.MANUAL_PODCAST).execute()
		}
	}

	/**
	 * Contract the screen implements; the presenter reaches it only through the nullable view.
	 */
	interface PodcastView {
		fun getActivity(): Activity?
		fun onPodcastDeleted()
		fun showLoading()
		fun hideLoading()
		fun showPodcastInfo(podcast: Podcast)
		fun showNotificationRequest()
		fun showShareDialog(podcast: Podcast)
		fun showDownload(downloadingAudios : EvteTo, currentAudio: Audio?, subscription: Subscription?)
		fun showRelatedPodcasts(currentPodcast: Podcast, podcasts: List<PodcastRelated>)
		fun showCommentsView(podcast: Podcast)
		fun showPostComment(podcast: Podcast)
	}
}
