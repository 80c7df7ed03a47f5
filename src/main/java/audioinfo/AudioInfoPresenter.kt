/*
 * Presenter for an audio detail screen. reset2 fills the attached view (item) with the audio's
 * static text, then starts asynchronous loads of the podcast, the like flag and a fresh copy of
 * the audio, and each callback redraws its part. User actions (download, like, subscribe, play,
 * queue, comments, share) first check lock, network or anonymous state, then call use cases and
 * record analytics. The actions share mutable state: audio, which is replaced when the fresh copy
 * arrives; podcast, which is cached once loaded; and the previous download status and progress
 * used to redraw the button. Every view call goes through item?, so updates are skipped while item
 * is null.
 */
package audioinfo

import android.app.Activity
import android.content.Context
import app.amplitude.events.DownloadSourceUseCase
import app.analytics3.AnalyticsTracker
import app.analytics3.FacebookAnalytics
import app.analytics4.ScreenCache
import app.audio.usecase.GetAudioPositionUseCase
import app.audio.usecase.IsAudioSavedUseCase
import app.audio.usecase.ObserveAudioUseCase
import app.audio.usecase.PlusTrialDownloadsUseCase
import app.audio.usecase.SaveAudioUseCase
import app.audio.usecase.SetLikedAudiosUseCase
import app.teltalor.IxriDorBuilder
import app.di.factory.PlaySourceUpdate
import app.download3.DownloadController
import app.library.PodcastFollowTask
import app.model.GetPodcastSubscriptionUseCase
import app.model.ListSubscriptionsUseCase
import app.model.SubscribePodcastUseCase
import app.model.SyncSubscriptionUseCase
import app.notification.NotificationRequestPolicy
import app.playback3.PlayerManager
import app.player.PlayerActionListener
import app.playqueue.PlayQueueManager
import app.usecase2.PodcastByIdUseCase
import app.usecase2.RelatedPodcastsUseCase
import app.util.dimenToString
import playback.BasePlayer
import kotlinx.coroutines.launch
import torvenor.bajoca.lib.after
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.model.Screen
import com.galtetro.app.model.Subscription
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoFromExplorePlus
import com.galtetro.app.ui.audio.activity.AudioInfoStrategy
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.formatCompactCount
import com.galtetro.app.util.checkStatus
import com.galtetro.app.widget.DownloadStatusButton
import com.galtetro.core.user.UserPreferences

/**
 * The use cases and trackers come in through the constructor, and the audio parameter only seeds
 * the mutable audio property below.
 */
class AudioInfoPresenter(
        @field:javax.inject.Inject
        private val isAudioLikedCase: IsAudioSavedUseCase,
        @field:javax.inject.Inject
        private val getPodcastCase: PodcastByIdUseCase,
        @field:javax.inject.Inject
        private val getNumCommentsCase: GetAudioPositionUseCase,
        @field:javax.inject.Inject
        private val localSubscription: GetPodcastSubscriptionUseCase,
        @field:javax.inject.Inject
        private val subscribeToPodcast: SyncSubscriptionUseCase,
        @field:javax.inject.Inject
        private val deleteSubscription: SubscribePodcastUseCase,
        @field:javax.inject.Inject
        private val setLikedAudioCase: SetLikedAudiosUseCase,
        @field:javax.inject.Inject
        val markAsReadCase: SaveAudioUseCase,
        @field:javax.inject.Inject
        private val getAudioCase: ObserveAudioUseCase,
        @field:javax.inject.Inject
        val context: Context,
        @field:javax.inject.Inject
        val getLocalSubscriptionsListCase: ListSubscriptionsUseCase,
        @field:javax.inject.Inject
        private val getAvailablePlusTrialDownloadsCase: PlusTrialDownloadsUseCase,
        val shouldShowNotificationRequestScreen: NotificationRequestPolicy,
        private val getRelatedPodcasMultisubs: RelatedPodcastsUseCase,
        val appAnalytics: AnalyticsTracker,
        audio: Audio,
        val preferences: UserPreferences,
        val facebookEvents: FacebookAnalytics,
        val screenCache: ScreenCache,
        val sendFollowPodcastEvent: PodcastFollowTask,
        val initPlayEventUseCase: PlaySourceUpdate,
        val initDownloadEventUseCase: DownloadSourceUseCase,
        val updateIxriDor: IxriDorBuilder,
        private val playerManager: PlayerManager

) : BasePlayer<AudioInfoPresenter.AudioInfoView>() {
    // Replaced in reset2 when the observed copy arrives, and every action reads this property when
    // it runs, so each action sees the latest copy.
    var audio = audio

    // Compared by identity with Screen.HOME in handleDownloadClick and openPodcast, where it adds
    // a home-usage analytics event.
    var screen: Screen? = null

    // Stays null until getPodcastCase delivers. The subscribe, unsubscribe and open-podcast
    // actions return early or do nothing while it is null, and withPodcast loads it on demand.
    var podcast: Podcast? = null
    var subscription: Subscription? = null
    // Guards the mark-as-read step in processSubscription. That method runs after every podcast
    // load and every subscribe, but the step should happen only once for this presenter.
    private var trackingUnread = false
    // Progress reported by the previous button update, passed as streamProgress so the button can
    // compare old and new. reset2 seeds it from audio.progress before the first update.
    private var downloadProgress: Int = 0
    // Button status from the previous update. It is null until the first update, which seeds it
    // with the new status so that the previous and new values match on that call.
    private var downloadStatus: DownloadStatusButton.Status? = null
    // Assigned from outside. onPlayClick delegates playback to it and plays nothing while it is
    // null.
    var audioInfoStrategy: AudioInfoStrategy? = null
    // Set to true only by loadAudioIfAllowed, at the moment the delayed load is scheduled. The
    // private setter keeps outside code from changing it.
    var refreshPending = false
        private set
    // Becomes true once the premium banner has been reported as shown, so it is tracked once.
    private var premiumBannerTracked = false

    // Maps audio.statusForView to a button status, treating null as ONLINE, and sends the new
    // status, the previous status and the progress. Example: on the first call with DOWNLOADING at
    // 40, seeded progress 40, it sends (DOWNLOADING, DOWNLOADING, 40, 40). A later DOWNLOADED call
    // sends (DOWNLOADED, DOWNLOADING, 100, 40).
    private fun updateDownloadStatus() {
        when (audio.statusForView ?: Audio.Status.ONLINE) {
            Audio.Status.DOWNLOADING -> {
                if (downloadStatus == null) downloadStatus = DownloadStatusButton.Status.DOWNLOADING
                // The previous status must be read here, before the next line overwrites it. If
                // the two lines swapped, previous and new would always be equal.
                item?.updateDownloadButton(DownloadStatusButton.Status.DOWNLOADING, downloadStatus!!, audio.progress, downloadProgress)
                downloadStatus = DownloadStatusButton.Status.DOWNLOADING
            }
            Audio.Status.ERROR, Audio.Status.ERROR_INTEGRITY -> {
                if (downloadStatus == null) downloadStatus = DownloadStatusButton.Status.ERROR
                // Error and online states send progress 0 and the downloaded state sends 100. Only
                // the downloading state forwards the real audio.progress.
                item?.updateDownloadButton(DownloadStatusButton.Status.ERROR, downloadStatus!!, 0, downloadProgress)
                downloadStatus = DownloadStatusButton.Status.ERROR
            }
            Audio.Status.ONLINE -> {
                if (downloadStatus == null) downloadStatus = DownloadStatusButton.Status.NO_DOWNLOADED
                item?.updateDownloadButton(DownloadStatusButton.Status.NO_DOWNLOADED, downloadStatus!!, 0, downloadProgress)
                downloadStatus = DownloadStatusButton.Status.NO_DOWNLOADED
            }
            Audio.Status.DOWNLOADED -> {
                if (downloadStatus == null) downloadStatus = DownloadStatusButton.Status.DOWNLOADED
                item?.updateDownloadButton(DownloadStatusButton.Status.DOWNLOADED, downloadStatus!!, 100, downloadProgress)
                downloadStatus = DownloadStatusButton.Status.DOWNLOADED
            }
        }
        // Updated last, so the next call receives this call's progress as its previous value.
        downloadProgress = audio.progress
    }

    private fun showSubscriptionState(subscribed: Boolean) {
        if (subscribed) item?.showSubscriptionMessage(AbTestStrings.getAbTestStringId(R.string.podcast_suscribed), true) else item?.showSubscriptionMessage(AbTestStrings.getAbTestStringId(R.string.podcast_not_suscribed), false)
    }

    // Offline, this only posts NoConnectionGeneric on the EventBus. Online, the analytics event is
    // recorded even when podcast is still null and the method then returns. On success it reports
    // the subscription count to Facebook (only when the list is non-empty), refreshes the
    // subscription state and fetches related podcasts. On failure it only logs, so the view is not
    // updated.
    private fun subscribe(activity: Activity) {
        if (checkStatus()) {
            AppUtils.trackAnalyticsEvent(activity, Analytics.AUDIO, R.string.subscribe_audio)
            val currentPodcast = podcast ?: return
            subscribeToPodcast.podcast = currentPodcast
            subscribeToPodcast.execute({
                getLocalSubscriptionsListCase.execute({
                    if (it.isNotEmpty()) {
                        facebookEvents.logSubscriptions(it.size)
                    }
                })
                appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.subscribe())
                processSubscription(currentPodcast)
                fetchRelatedPodcasts(currentPodcast)
            }) {
                logging.Logger.error("Error has received")
            }
        } else {
            de.greenrobot.event.EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    // Works optimistically: it flips the flag and redraws before saving. If the save fails, it
    // flips the flag back, redraws and shows both error messages. Example: false becomes true on
    // screen, then becomes false again when the save fails.
    private fun toggleLike(activity: Activity) {
        audio.isAddedToLike = !audio.isAddedToLike

        updateLikeState(audio)

        // The save receives the value that was already flipped, so it stores the state the user
        // now sees.
        setLikedAudioCase.setAudio(audio, audio.isAddedToLike).execute({
            AppUtils.trackAnalyticsEvent(activity, Analytics.AUDIO, R.string.like_popup)
        }) {
            audio.isAddedToLike = !audio.isAddedToLike
            updateLikeState(audio)
            item?.showLikeError()
            item?.showMessage(R.string.erro_job_connection)
        }
    }

    // Uses the cached podcast, or loads it first and caches it.
    private fun withPodcast(onPodcast: (Podcast) -> Unit) {
        val currentPodcast = podcast
        if (currentPodcast != null) {
            onPodcast(currentPodcast)
        } else {
            // Only a success callback is passed, so if the podcast load fails, onPodcast never
            // runs and the requested action is dropped.
            getPodcastCase.dispose()
            getPodcastCase.configure(audio.podcastid)
            getPodcastCase.execute({
                this.podcast = it
                // The load started in reset2 was disposed above, so its image and subscription
                // state are applied here.
                showPodcast(it)
                onPodcast(it)
            })
        }
    }

    // The count is shown in compact form, and the comments row is visible only when the count is
    // above zero.
    private fun loadNumComments() {
        getNumCommentsCase.setAudioId(audio.id.toLong()).loadWithAction { numComments ->
            item?.setCommentsCount(numComments.formatCompactCount())
            item?.setCommentsVisible(numComments > 0)
        }
    }

    // Follows the same pattern as the comment count: compact text, and visible only for a count
    // above zero.
    private fun updateRecommends() {
        item?.setRecommendsCount(audio.numrecommends.formatCompactCount())
        item?.setRecommendsVisible(audio.numrecommends > 0)
    }

    // Updates the download button and the recommendation count at once, starts the comment-count
    // load, and shows the fans badge if needed. It marks the view loaded after 500 ms. reset2
    // calls it once at first and again for each fresh copy, so showLoaded can fire more than once.
    private fun refreshViews() {
        updateDownloadStatus()
        updateRecommends()
        loadNumComments()
        checkFans()
        after(500L) {
            item?.showLoaded()
        }
    }

    private fun checkFans() {
        if (audio.isFans) {
            item?.showFansBadge()
        }
    }

    // Chooses the action from the audio's current status. A null status does nothing here, whereas
    // updateDownloadStatus treats null as ONLINE.
    private fun handleDownloadClick(activity: Activity) {

        if (screen === Screen.HOME) {
            AppUtils.trackAnalyticsEvent(activity, Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_popup_download)
        }

        when (audio.statusForView) {
            Audio.Status.DOWNLOADING -> {
                item?.showCancelDownload(audio)
            }
            Audio.Status.ERROR, Audio.Status.ONLINE, Audio.Status.ERROR_INTEGRITY -> {
                AppUtils.trackAnalyticsEvent(activity, Analytics.AUDIO, R.string.download_popup)
                // Both failed states and the online state start a download through
                // DownloadController. This method does not redraw the button.
                DownloadController.downloadByStatus(context, audio)
                appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.downloadAudio())
            }
            Audio.Status.DOWNLOADED -> {
                item?.showAlreadyDownloaded()
            }
            null -> Unit
        }
    }

    /** Shows a loaded podcast's image and its subscription state. */
    private fun showPodcast(podcast: Podcast) {
        // The same dimension resource is passed for both size arguments, and webp is requested
        // according to the user preference.
        item?.setImage(
                podcast.getResizableImageUrl(
                        dimenToString(R.dimen.audio_info_activity_podcast_resizable_image_size, context),
                        dimenToString(R.dimen.audio_info_activity_podcast_resizable_image_size, context),
                        preferences.useWebpImages
                )
        )
        processSubscription(podcast)
    }

    // Disposes any pending lookup first, so only the most recent podcast's result changes the
    // subscription state. A subscription that is not deleted counts as subscribed. Only in that
    // case is an audio with unread == 1 marked as read, at most once per presenter.
    private fun processSubscription(podcast: Podcast) {
        localSubscription.dispose()
        localSubscription.withPodcast(podcast).execute({
            subscription = it
            if (!it.isDeleted) {
                podcast.isSubscribed = true
                showSubscriptionState(true)

                if (!trackingUnread) {
                    if (audio.unread == 1) {
                        appAnalytics.trackEvent(CustomFirebaseEventFactory.PodcastAudioList.markAsRead())
                        // Both the result and the failure are ignored, and trackingUnread is set
                        // whether or not the save succeeds.
                        markAsReadCase.setAudio(audio).execute({}, {})
                        trackingUnread = true
                    }
                }
            } else {
                podcast.isSubscribed = false
                showSubscriptionState(false)
            }
        })
    }

    // Redraws the recommendation count and the like flag together from the given audio.
    private fun updateLikeState(audio: Audio) {
        updateRecommends()
        item?.setLikedState(audio.isAddedToLike)
    }

    // When the notification request policy says to show its screen, showNoRelated takes precedence
    // over the related list. An empty list shows nothing.
    private fun fetchRelatedPodcasts(podcast: Podcast) {
        getRelatedPodcasMultisubs.setId(podcast.id).execute({ podcastRelated: List<PodcastRelated> ->
            if (shouldShowNotificationRequestScreen.shouldShowRequest()) {
                item?.showNoRelated()
            } else if (podcastRelated.isNotEmpty()) {
                item?.showRelatedPodcasts(podcast, podcastRelated)
            }
        })
    }

    fun saveAudio() {
        DownloadController.enqueueCachedDownloadJob(context, audio)
    }

    // Allowed when the audio is already downloaded or the network is up. It marks the audio as
    // user-queued, appends it through PlayQueueManager and closes the screen. It checks
    // audio.status, not statusForView.
    fun addToQueue() {
        if (audio.status == Audio.Status.DOWNLOADED || AppUtils.isNetworkAvailable(GaltetroApplication.getAppContext())) {
            audio.playAuthor = PlayAuthor.USER_AUTOMATIC
            AppUtils.trackAnalyticsEvent(GaltetroApplication.getAppContext(), Analytics.AUDIO, R.string.queue)
            PlayQueueManager.getInstance(context).addAudio(audio, false, false, null, true)
            item?.showMessage(R.string.audio_added_queue)
            item?.finish()
        } else item?.showMessage(R.string.like_offline_error)
    }

    // Forces the status to ONLINE and redraws the button. The stored previous status is kept, so
    // the button receives the change from, for example, DOWNLOADING to NO_DOWNLOADED.
    fun setOnline() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.download())
        audio.status = Audio.Status.ONLINE
        updateDownloadStatus()
    }

    // The shared text is the share_text string formatted with the title, then a space, then
    // shareurl.
    fun shareActivity(activity: Activity) {
        AppUtils.trackAnalyticsEvent(activity, Analytics.AUDIO, R.string.share_popup)
        appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.share())
        appAnalytics.trackEvent(PredefinedEventFactory.Share.audioShare(audio))
        facebookEvents.logSharedAudio(audio.id.toLong())
        val text2 = activity.getString(R.string.share_text, audio.title) + " " + audio.shareurl
        AppUtils.shareTextAndRate(activity, text2)
    }

    // Marks the podcast unsubscribed locally before the request and disposes any pending
    // subscribe. The view's subscription message is not redrawn here. No failure callback is
    // given, so the local flag stays false even if deletion fails.
    fun onUnsubscribeClick() {
        if (checkStatus()) {
            val currentPodcast = podcast ?: return
            currentPodcast.isSubscribed = false
            subscribeToPodcast.dispose()
            deleteSubscription.withPodcast(currentPodcast).execute({
                appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.unsubscribe())
                getLocalSubscriptionsListCase.execute({ subscriptions ->
                    if (subscriptions.isNotEmpty()) {
                        facebookEvents.logSubscriptions(subscriptions.size)
                    }
                })
            })
        } else {
            de.greenrobot.event.EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    // Inside this method, updateIxriDor refers to the builder property, not to the method itself,
    // and audio is the parameter, not the presenter's audio. The entry is built with AUTO_QUEUE as
    // author and saved in a coroutine.
    fun updateIxriDor(audio: Audio) {
        scope.launch {
            updateIxriDor.fromAudio(audio, PlayAuthor.AUTO_QUEUE).saveToCache()
        }
    }

    // Needs a session count above zero. refreshPending is set at once, before the 300 ms delayed
    // loadAudioLater runs. Otherwise it shows the premium dialog.
    fun loadAudioIfAllowed() {
        if (preferences.session > 0) {
            after(300L) {
                item?.loadAudioLater(audio.id.toLong())
            }
            refreshPending = true
        } else {
            item?.showPremiumDialog()
        }
    }

    // The screen name depends on podcast, which may still be null on the first resume.
    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.saveScreen(AudioInfoActivity.LAUNCHER.getScreenName(podcast))

            initDownloadEventUseCase.withSource(DownloadSource.MANUAL_AUDIO).execute()
        }
    }

    fun isPremiumBannerTracked(): Boolean = premiumBannerTracked

    // Does not check the flag itself, so the caller must consult isPremiumBannerTracked first to
    // track only once.
    fun trackPremiumBannerShown() {
        premiumBannerTracked = true
        appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.createEvent("showPremiumBanner"))
    }

    // The picker may have added or removed the audio from the like list, so the like state is
    // read again.
    fun onPlaylistDialogClosed() {
        isAudioLikedCase.setAudioId(audio.id.toLong()).execute({ addedToLike: Boolean ->
            audio.isAddedToLike = addedToLike
            updateLikeState(audio)
        })
    }

    // Called after a new audio starts playing: the notification request screen is shown within
    // the request policy's limits.
    fun checkNotificationPermission(audio: Audio) {
        if (shouldShowNotificationRequestScreen.shouldShowRequest()) {
            item?.showNoRelated()
        }
    }

    // Shows either the locked view or the playable view, depending on isLocked.
    fun checkLocked() {
        if (audio.isLocked(context)) {
            item?.showLockedAudio(audio)
        } else {
            item?.showAudioPlayable()
        }
    }

    // Only adds a like, never removes one. It sets the flag and shows the message without waiting
    // for the save result.
    fun likeAudio() {
        if (!AppUtils.isNetworkAvailable(GaltetroApplication.getAppContext())) {
            item?.showMessage(R.string.like_offline_error)
        } else {
            if (preferences.anonymous) {
                item?.showLoginRequired()
            } else {
                AppUtils.trackAnalyticsEvent(GaltetroApplication.getAppContext(), Analytics.AUDIO, R.string.like_list)
                setLikedAudioCase.setAudio(audio, true).execute()
                audio.isAddedToLike = true
                item?.showMessage(R.string.player_add_to_like_audio)
            }
        }
    }

    // A locked audio shows the locked view. Otherwise it fetches the remaining trial downloads,
    // and a count above zero counts as subscribed. The limit dialog appears only for a plus-trial
    // user, a fans audio and a count of 0. Example: hasPlusTrial true, fans audio, count 0 and max
    // downloads 5 choose the "more" description. A failed fetch is only printed.
    fun downloadAudioClick(activity: Activity) {
        if (audio.isLocked(activity)) {
            item?.showLockedAudio(audio)
        } else {
            getAvailablePlusTrialDownloadsCase.execute({
                val isSubscribed: Boolean = it > 0

                if (preferences.hasPlusTrial && audio.isFans && !isSubscribed) {
                    val string = if (preferences.getPlusTrialMaxDownloads > 0) R.string.dialog_limit_downloads_description_more else R.string.dialog_limit_downloads_description

                    item?.showDownloadLimit(string)
                } else {
                    handleDownloadClick(activity)
                }
            }) {
                it.printStackTrace()
            }
        }
    }

    fun openLikeList() {
        if (!AppUtils.isNetworkAvailable(GaltetroApplication.getAppContext())) {
            item?.showMessage(R.string.like_offline_error)
        } else {
            item?.showLikeList(audio)
        }
    }

    // The analytics event is chosen from the like state before toggleLike flips it.
    fun toggleLikeClick(activity: Activity) {
        if (audio.isLocked(activity)) {
            item?.showLockedAudio(audio)
        } else {
            if (preferences.anonymous) {
                item?.showLoginRequired()
            } else {
                appAnalytics.trackEvent(if (audio.isAddedToLike) CustomFirebaseEventFactory.AudioInfo.removeFromFavorites() else CustomFirebaseEventFactory.AudioInfo.addToFavorites())
                toggleLike(activity)
            }
        }
    }

    // Order matters. The static text and content are shown first. Progress is seeded so that the
    // first button update compares equal values. Then the three asynchronous loads start, and each
    // one redraws only its own part.
    override fun reset2() {
        super.reset2()

        item?.setDescription(audio.description.orEmpty())
        item?.setPodcastTitle(audio.podcasttitle.orEmpty())
        item?.showContent()

        downloadProgress = audio.progress
        refreshViews()

        // Assigns podcast before showPodcast, so later actions can use the cache as soon as this
        // load succeeds.
        getPodcastCase.configure(audio.podcastid, false).execute({ podcast ->
            this.podcast = podcast
            this.podcast?.let {
                showPodcast(it)
            }
        })

        isAudioLikedCase.setAudioId(audio.id.toLong()).execute({ addedToLike: Boolean ->
            audio.isAddedToLike = addedToLike
            updateLikeState(audio)
        })

        // Each non-null delivery replaces audio. The like flag is copied from the current object
        // first, so a value already set by the like lookup or a toggle is kept. Null deliveries
        // are ignored.
        getAudioCase.setAudioId(audio.id.toLong()).loadWithAction {
            if (it != null) {
                it.isAddedToLike = audio.isAddedToLike
                audio = it
                refreshViews()
                item?.showAudio(audio)
            }
        }
    }

    // The play event is recorded in a coroutine whatever happens next. A locked audio plays only
    // if it has a preview URL. Without one, it shows the explore dialog for an
    // AudioInfoFromExplorePlus strategy and the locked view otherwise. Playing needs both item and
    // audioInfoStrategy to be non-null.
    fun onPlayClick(activity: Activity) {
        scope.launch {
            initPlayEventUseCase.setScreenFrom(AudioInfoActivity.LAUNCHER.getScreenName(podcast))
                    .setSource(PlaySource.MANUAL_AUDIO)
                    .execute()
        }
        if (audio.isLocked(activity)) {
            if (audio.previewUrl != null) {
                item?.let {
                    audioInfoStrategy?.play(context, appAnalytics, it)
                }
            } else if (audioInfoStrategy is AudioInfoFromExplorePlus) {
                item?.showExploreDialog(audio)
            } else {
                item?.showLockedAudio(audio)
            }
        } else {
            item?.let {
                audioInfoStrategy?.play(context, appAnalytics, it)
            }
        }
    }

    // The whole body, analytics included, is skipped when no view is attached. While podcast is
    // null, the analytics events are still recorded but nothing opens.
    fun openPodcast(activity: Activity) {
        item?.let {
            if (screen === Screen.HOME) {
                AppUtils.trackAnalyticsEvent(activity, Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_popup_podcast)
            }
            AppUtils.trackAnalyticsEvent(activity, Analytics.PODCAST, R.string.open_podcast_from_audio)
            appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.viewPodcast())
            this.podcast?.let { p ->
                it.openPodcastDetail(p)
            }
        }
    }

    // Goes through withPodcast, so the comment editor can open even when the podcast has not
    // loaded yet.
    fun openComments() {
        if (audio.isLocked(context)) {
            item?.showLockedAudio(audio)
        } else {
            withPodcast {
                item?.openCommentEditor(it, audio.id.toLong(), Comment.Type.AUDIO, audio.title)
                appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.viewComments())
            }
        }
    }

    // Does nothing until podcast is loaded. For an unsubscribed podcast, the follow event is
    // launched right after subscribe, whether or not that subscribe succeeds or even runs (for
    // example, when offline). For a subscribed podcast, it only tracks analytics and names the
    // podcast in a message.
    fun onSubscribeToPodcastClick(activity: Activity) {
        podcast?.let {
            if (!it.isSubscribed) {
                subscribe(activity)
                scope.launch {
                    sendFollowPodcastEvent
                            .withScreen(AudioInfoActivity.LAUNCHER.getScreenName(it))
                            .withPodcast(it)
                            .execute()
                }
            } else {
                AppUtils.trackAnalyticsEvent(activity, Analytics.PODCAST, R.string.subscribe_audio)
                item?.showSubscribedTo(it.name)
            }
        }
    }

    fun addToPlayerQueue() {
        if (audio.status == Audio.Status.DOWNLOADED || AppUtils.isNetworkAvailable(GaltetroApplication.getAppContext())) {
            audio.playAuthor = PlayAuthor.USER_AUTOMATIC
            AppUtils.trackAnalyticsEvent(GaltetroApplication.getAppContext(), Analytics.AUDIO, R.string.queue)
            playerManager.playAudioInQueue(GaltetroApplication.getAppContext(), audio, false, null, false)
            item?.showMessage(R.string.audio_added_queue)
            item?.finish()
        } else item?.showMessage(R.string.like_offline_error)
    }

    // The contract the screen implements. In updateDownloadButton, prevStatus and streamProgress
    // carry the values from the previous update.
    interface AudioInfoView : PlayerActionListener {

        fun showRelatedPodcasts(podcast: Podcast, podcastRelated: List<PodcastRelated>)
        fun showLockedAudio(audio: Audio)
        fun showSubscriptionMessage(message: Int, subscribed: Boolean)
        fun showNoRelated()
        fun showFansBadge()
        fun setRecommendsCount(recommendsText: String)
        fun setRecommendsVisible(visible: Boolean)
        fun finish()
        fun setCommentsVisible(visible: Boolean)
        fun setCommentsCount(commentsText: String)
        fun showAudio(audio: Audio)
        fun updateDownloadButton(newStatus: DownloadStatusButton.Status, prevStatus: DownloadStatusButton.Status, downloadProgress: Int, streamProgress: Int)
        fun showAudioPlayable()
        fun showExploreDialog(audio: Audio)
        fun showSubscribedTo(podcastName: String)
        fun showCancelDownload(audio: Audio)
        fun showAlreadyDownloaded()
        fun showContent()
        fun setDescription(description: String)
        fun setPodcastTitle(title: String)
        fun setImage(url: String)
        fun setLikedState(likedAudio: Boolean)
        fun loadAudioLater(contentId: Long)
        fun showPremiumDialog()
        fun openCommentEditor(podcast: Podcast, id: Long, type: Comment.Type, contentTitle: String?)
        fun showMessage(message: Int)
        fun showLoaded()
        fun showLikeError()
        fun showLikeList(audio: Audio)
        fun showLoginRequired()
        fun showDownloadLimit(stringId: Int)
        fun openPodcastDetail(podcast: Podcast)
    }
}
