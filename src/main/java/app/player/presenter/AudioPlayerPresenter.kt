/*
 * Presents one playing audio to a player screen through the PlayerView2 reached via item, where
 * every call is skipped while item is null. reset2 subscribes to the play queue's current audio.
 * Each emitted audio replaces currentAudio, loads its banner, podcast and subscription state, and
 * starts fetchAudio. fetchAudio's result replaces currentAudio again and redraws the download,
 * fans and like state. User actions read currentAudio and currentPodcast, call use cases and push
 * the outcome back to the view. Subscriptions collect in disposables until onRelease. start and
 * stop toggle stopped, which decides whether a new audio triggers the pending payment check.
 */
package app.player.presenter

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.download3.DownloadController
import torvenor.bajoca.lib.ifNotNull
import either.onSuccess
import javax.inject.Inject
import app.library.PodcastFollowTask
import logging.Logger
import app.model.GetPodcastSubscriptionUseCase
import app.model.ToggleSubscriptionUseCase
import app.notification.NotificationRequestPolicy
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.zenbevik.domain.ShouldShowZenbevikTooltipDialogUseCase
import app.audio.usecase.IsAudioSavedUseCase
import app.audio.usecase.ObserveAudioUseCase
import app.audio.usecase.PlusTrialDownloadsUseCase
import app.audio.usecase.SetLikedAudiosUseCase
import app.usecase2.PodcastByIdUseCase
import app.usecase2.RelatedPodcastsUseCase
import app.user.containsSkill
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.model.vast.domain.DeleteSmallBannerUseCase
import com.galtetro.app.model.vast.domain.GetSmallBannerUseCase
import com.galtetro.app.ui.MiniPlayerState
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.checkStatus
import com.galtetro.app.widget.DownloadStatusButton
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.UserSkill
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.launch
import de.greenrobot.event.EventBus
import playback.BasePlayer

/**
 * Holds the shown audio's state and the use cases it drives; several public accessors further down
 * hand some of these dependencies out to callers unchanged.
 */
class AudioPlayerPresenter(
    @Inject private val localSubscription: GetPodcastSubscriptionUseCase,
    @Inject private val togglePodcastSubscription: ToggleSubscriptionUseCase,
    @Inject private val setLikedAudioCase: SetLikedAudiosUseCase,
    @Inject private val getAudioCase: ObserveAudioUseCase,
    @Inject private val getPodcastCase: PodcastByIdUseCase,
    @Inject private val isAudioLikedCase: IsAudioSavedUseCase,
    @Inject private val getAvailablePlusTrialDownloadsCase: PlusTrialDownloadsUseCase,
    private val playerManager: PlayerManager,
    private val appPreferences: AppPreferences,
    private val getRelatedPodcasMultisubs: RelatedPodcastsUseCase,
    private val shouldShowZenbevikTooltipDialogUseCase: ShouldShowZenbevikTooltipDialogUseCase,
    private val shouldShowNotificationRequestScreen: NotificationRequestPolicy,
    private val userPreferences: UserPreferences,
    private val context: Context,
    private val appAnalytics: AnalyticsTracker,
    private val screenCache: ScreenCache,
    private val sendFollowPodcastEvent: PodcastFollowTask,
    private val getSmallBannerUseCase: GetSmallBannerUseCase,
    private val deleteSmallBannerUseCase: DeleteSmallBannerUseCase
) :
    BasePlayer<AudioPlayerPresenter.PlayerView2>() {

    /**
     * Null until reset2 or setCurrentAudio sets it; most action methods below do nothing while it
     * is null.
     */
    private var currentAudio: Audio? = null

    /**
     * Set only by the podcast lookup in reset2, so onShareClicked does nothing until that lookup
     * has succeeded at least once.
     */
    private var currentPodcast: Podcast? = null
    /**
     * Read by trackScreen after its delay, so a screen is tracked only if setTracking(true) still
     * holds 200 ms later.
     */
    private var tracking = false
    /**
     * True between stop() and start(); while true, a new audio from the queue skips
     * checkPaymentPending.
     */
    private var stopped: Boolean = false

    /**
     * Status from the previous updateDownloadStatus call, sent to the view as previousStatus; null
     * before the first call.
     */
    private var downloadStatus: DownloadStatusButton.Status? = null
    private var subscribed: Boolean = false
    /**
     * Collects the reset2 and observePlayerState subscriptions so onRelease can dispose them
     * together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Progress stored by the previous updateDownloadStatus call, sent next to the new progress.
     */
    private var downloadProgress: Int = 0

    /**
     * The saved flag is written to the audio that is current when the callback runs, while the
     * view receives the flag of the audio captured here; these are the same object unless
     * currentAudio changed in between.
     */
    private fun refreshLikeState() {
        currentAudio?.let { audio ->
            isAudioLikedCase.setAudioId(audio.id).execute(success = {
                getCurrentAudio()?.isAddedToLike = it
                item?.updateLikeState(audio.isAddedToLike)
            })
        }
    }
    private fun updateFansState(audio: Audio) {
        item?.setFansState(audio.isFans)
    }

    /**
     * Acts only when the stored pending value is positive and the audio has a positive podcast id.
     * The value is passed on as handlePaymentCheck's first argument, and that call resets it to 0,
     * so each pending value fires once.
     */
    private fun checkPaymentPending() {
        AppLog.debug("Payment check pending dialog: ${userPreferences.podcastSupportPopupPendingToShow}")
        val pendingTime = userPreferences.podcastSupportPopupPendingToShow
        val podcastId = currentAudio?.podcastid
        if ( pendingTime > 0 && podcastId != null && podcastId > 0 ) {
            AppLog.debug("Payment Show pending dialog from pending: $pendingTime")
            handlePaymentCheck(pendingTime)
        }
    }

    /**
     * On error the banner is only logged. A banner for this audio is shown; a banner for any other
     * audio id runs the delete use case instead of being shown.
     */
    private fun loadSmallBanner(audio: Audio) {
        getSmallBannerUseCase { it.fold(
                {
                Logger.debug("SmallBanner error getting banner ${audio.id} ")
                },{ banner ->
                Logger.debug("SmallBanner comparing  ${audio.id} == ${banner.audioId}")
                if ( banner.audioId == audio.id ) {
                    Logger.debug("SmallBanner LOAD BANNER PENDING")
                    item?.showSmallBanner(banner,audio)
                } else {
                    Logger.debug("SmallBanner DELETE TABLE")
                    deleteSmallBannerUseCase().invoke()
                }
            }
        ) }
    }

    /**
     * A pending notification request wins: the related list is hidden even if results exist.
     * Without one, an empty response leaves the view unchanged.
     */
    private fun loadRelatedPodcasts(podcast: Podcast) {
        getRelatedPodcasMultisubs.setId(podcast.id).execute(success = { response ->
            if (shouldShowNotificationRequestScreen.shouldShowRequest()) {
               item?.hideRelatedPodcasts()
            } else if (response.isNotEmpty()) {
              item?.showRelatedPodcasts(podcast, response)
            }
        })
    }

    /**
     * Subscribed means a non-Empty subscription that is not deleted. On error the view shows
     * not-subscribed, but the subscribed field keeps its previous value and the button is not
     * re-enabled.
     */
    private fun checkSubscription(audio: Audio) {
        localSubscription.withPodcastId(audio.podcastid).execute({ subscription ->
            subscribed = subscription != Subscription.Empty && !subscription.isDeleted
            item?.showSubscriptionStatus(
                AbTestStrings.getAbTestStringId(if (subscribed) R.string.podcast_suscribed else R.string.podcast_not_suscribed),
                subscribed
            )
            item?.setSubscribeEnabled(enabled = true)
        }, { item?.showSubscriptionStatus(AbTestStrings.getAbTestStringId(R.string.podcast_not_suscribed),false) })
    }

    /**
     * A null statusForView counts as ONLINE. Each branch sends the new status plus the stored
     * previous one, falling back to the new one on the first call. Example: stored DOWNLOADING
     * with progress 40 and an audio now DOWNLOADED gives the view (DOWNLOADED, DOWNLOADING, 100,
     * 40); the fields then become DOWNLOADED and audio.progress.
     */
    private fun updateDownloadStatus(audio: Audio) = when (audio.statusForView ?: Audio.Status.ONLINE) {
        Audio.Status.ONLINE -> {
            downloadStatus = downloadStatus ?: DownloadStatusButton.Status.NO_DOWNLOADED
            item?.updateDownloadButton(DownloadStatusButton.Status.NO_DOWNLOADED, downloadStatus!!, 0, downloadProgress)
            DownloadStatusButton.Status.NO_DOWNLOADED
        }
        Audio.Status.DOWNLOADED -> {
            downloadStatus = downloadStatus ?: DownloadStatusButton.Status.DOWNLOADED
            item?.updateDownloadButton(DownloadStatusButton.Status.DOWNLOADED, downloadStatus!!, 100, downloadProgress)
            DownloadStatusButton.Status.DOWNLOADED
        }
        Audio.Status.DOWNLOADING -> {
            downloadStatus = downloadStatus ?: DownloadStatusButton.Status.DOWNLOADING
            item?.updateDownloadButton(DownloadStatusButton.Status.DOWNLOADING, downloadStatus!!, audio.progress, downloadProgress)
            DownloadStatusButton.Status.DOWNLOADING
        }
        Audio.Status.ERROR, Audio.Status.ERROR_INTEGRITY -> {
            downloadStatus = downloadStatus ?: DownloadStatusButton.Status.ERROR
            item?.updateDownloadButton(DownloadStatusButton.Status.ERROR, downloadStatus!!, 0, downloadProgress)
            DownloadStatusButton.Status.ERROR
        }
    }.also {
        this.downloadStatus = it
        this.downloadProgress = audio.progress
    }

    /**
     * Requires a current audio. When checkStatus() is false, NoConnectionGeneric is posted on the
     * default EventBus. A toggle that ends subscribed loads the podcast, sends the follow event in
     * a coroutine and loads related podcasts. A toggle that ends unsubscribed does nothing more,
     * and the subscribed field is not touched here.
     */
    private fun followPodcastIfOnline() {
        val audio = currentAudio ?: return

        if (checkStatus()) {
            togglePodcastSubscription.withPodcastId(audio.podcastid).execute(success = { subscribed ->
                if (subscribed) {
                    // Reads currentAudio again when the callback runs, falling back to id 0 if it
                    // became null.
                    getPodcastCase.configure(currentAudio?.podcastid ?: 0L, false).execute(
                        success = {

                            scope.launch {
                                sendFollowPodcastEvent.withScreen("audio_player").withPodcast(it).execute()
                            }

                            loadRelatedPodcasts(it)
                        },
                        error = { }
                    )
                }
            })
        } else {
            EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    /**
     * DOWNLOADED and DOWNLOADING only inform the user. ONLINE and both error states record two
     * analytics events and start the download. A null status reaches the empty else branch and
     * does nothing.
     */
    private fun handleDownloadAction(audio: Audio) {
        when (audio.statusForView) {
            Audio.Status.DOWNLOADED -> {
                item?.showAlreadyDownloaded()
                return
            }
            Audio.Status.DOWNLOADING -> {
                item?.showDownloading(audio)
                return
            }
            Audio.Status.ONLINE, Audio.Status.ERROR, Audio.Status.ERROR_INTEGRITY -> {
                appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.download())
                AppUtils.trackAnalyticsEvent(context, Analytics.AUDIO, R.string.download_player)
                DownloadController.downloadByStatus(context, audio)
            }
            else -> {
            }
        }
    }

    /**
     * The loaded instance replaces currentAudio, so later actions read this fresher copy; a null
     * result is ignored.
     */
    private fun onAudioLoaded(audio: Audio?) {
        if (audio != null) {
            this.currentAudio = audio
            updateDownloadStatus(audio)
            updateFansState(audio)
            refreshLikeState()
        }
    }

    /**
     * Disposes the use case's earlier work before observing the new id, so results keep flowing
     * only for the latest audio.
     */
    private fun fetchAudio(audio: Audio) {
        getAudioCase.dispose()
        getAudioCase.setAudioId(audio.id).loadWithAction(::onAudioLoaded)
    }

    /**
     * Guards run in order: anonymous users get the login prompt even with no audio, then locked
     * audio gets the locked dialog. A liked value equal to the current flag does nothing. The view
     * and the add message update before saving finishes; on completion the flag is set on whatever
     * audio is current, and on error only a log and a message follow.
     */
    private fun toggleLike(resId: Int, liked: Boolean) {
        if (userPreferences.isAnonymous) {
            item?.showLoginRequired()
            return
        }

        if (currentAudio?.isLocked(context) == true) {
            currentAudio?.let { item?.showLockedDialog(it.podcastid) }
            return
        }

        currentAudio?.let { currentAudio ->
            if (liked != currentAudio.isAddedToLike) {
                appAnalytics.trackEvent(
                    if (liked) CustomFirebaseEventFactory.PlayerPodcast.addToFavorites()
                    else CustomFirebaseEventFactory.PlayerPodcast.removeFromFavorites()
                )
                AppUtils.trackAnalyticsEvent(context, Analytics.AUDIO, resId)
                item?.updateLikeState(liked)
                setLikedAudioCase.setAudio(currentAudio, liked).execute(onComplete = {
                    this.currentAudio?.isAddedToLike = liked
                }, onError = {
                    Logger.error(it, "Error when try to set liked to audio")
                    item?.showMessage(R.string.erro_job_connection)
                })
                if (liked) {
                    item?.showMessage(R.string.player_add_to_like_audio)
                }
            }
        }
    }

    /**
     * Offline shows an error message; otherwise the like dialog decides the next step. Without an
     * audio nothing happens.
     */
    fun onLikeClicked() {
        currentAudio?.let { audio ->
            if (!checkStatus()) {
                item?.showMessage(R.string.like_offline_error)
            } else {
                item?.showLikeDialog(audio)
            }
        }
    }

    fun onEqualizerTapped() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.viewQueue())
        item?.showEqualizer()
    }

    /**
     * Relies on the cached subscribed flag from checkSubscription rather than querying again.
     */
    fun onSubscribeTapped() {
        currentAudio?.let {
            if (subscribed)
                item?.showAlreadySubscribed(it.podcasttitle.orEmpty())
            else
                followPodcastIfOnline()
        }
    }

    fun onFollowRequested() {
        followPodcastIfOnline()
    }

    /**
     * Pauses playback through the player manager; handlePaymentCheck calls it unless keepTimer is
     * set.
     */
    fun stopPaymentTimer() {
        playerManager.pause()
    }

    fun onPodcastOpened() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.carMode())
    }

    fun trackPlayerEvent() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.openSettings())
    }

    /**
     * Replaces the audio without redrawing anything; reset2 performs the view updates itself.
     */
    fun setCurrentAudio(audio: Audio?) {
        this.currentAudio = audio
    }

    /**
     * Locked audio shows the locked dialog and records no event. Otherwise the podcast is loaded
     * first because openComments needs it, and a load error shows a connection message.
     */
    fun showPodcastInfo() {
        currentAudio?.let { audio ->

            if (audio.isLocked(context)) {
                item?.showLockedDialog(audio.podcastid)
                return
            }

            appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.viewComments())

            getPodcastCase.configure(audio.podcastid, false).execute(
                success = { podcast ->
                    item?.openComments(podcast, audio.id, Comment.Type.AUDIO, audio.title)
                },
                error = { throwable ->
                    item?.showMessage(R.string.dialog_playing_connection_error_body)
                }
            )
        }
    }

    /**
     * Forces the status to ONLINE, so the button is redrawn as NO_DOWNLOADED with the old status,
     * for example ERROR, as previous.
     */
    fun retryDownload() {
        currentAudio?.let { it.status = Audio.Status.ONLINE }
        currentAudio?.let { updateDownloadStatus(it) }
    }

    /**
     * Always requests liked; toggleLike ignores it when the audio is already liked.
     */
    fun onLikeListTapped() {
        toggleLike(R.string.like_list, true)
    }

    fun addToPlaylist() {
        currentAudio?.let { DownloadController.enqueueCachedDownloadJob(context, it) }
    }

    fun setTracking(w: Boolean) {
        this.tracking = w
    }

    public fun appAnalytics(): AnalyticsTracker {
        return this.appAnalytics
    }

    /**
     * Requests the opposite of the current flag; with no audio this becomes true, but toggleLike
     * then only reacts for anonymous users.
     */
    fun onLikePlayerTapped() {
        toggleLike(R.string.like_player, !(currentAudio?.isAddedToLike ?: false))
    }

    fun getCurrentAudio(): Audio? {
        return this.currentAudio
    }

    /**
     * Each emitted state goes straight to the view; the subscription lives until onRelease clears
     * disposables.
     */
    fun observePlayerState(onPlayerStateChange: Flowable<MiniPlayerState>) {
        onPlayerStateChange.subscribeBy(
            onNext = {item?.updatePlayerState(it)}
        ).addTo(disposables)
    }

    fun deleteSmallBannerUseCase() = this.deleteSmallBannerUseCase

    fun getPodcastCase() = this.getPodcastCase

    /**
     * Runs only when both audio and podcast are set, sending two share events before handing both
     * to the view.
     */
    fun onShareClicked() {
        ifNotNull(currentAudio, currentPodcast) { audio, podcast ->
            appAnalytics.trackEvent(PredefinedEventFactory.Share.audioShare(audio))
            appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.share())
            item?.shareAudio(audio, podcast)
        }
    }

    fun playerManager () = this.playerManager

    /**
     * The dialog appears only when the use case succeeds with true; a false result or a failure
     * shows nothing.
     */
    fun checkZenbevikTooltip () {
        scope.launch {
            shouldShowZenbevikTooltipDialogUseCase.shouldShowTooltipDialog()
                .onSuccess {
                    if (it) {
                        item?.showZenbevikTooltip()
                    }
                }
        }
    }

    /**
     * The pending value is cleared first so checkPaymentPending cannot fire again. The locked
     * dialog is chosen unless the explore-plus flag is set or the audio is an audiobook. The flag
     * is reset afterwards: with it set on a non-audiobook, this call shows the payment dialog and
     * the next shows the locked dialog.
     */
    fun handlePaymentCheck(podcastId: Long, keepTimer: Boolean = false) {
        userPreferences.podcastSupportPopupPendingToShow = 0
        if (!keepTimer)
            stopPaymentTimer()
        if (!userPreferences.isPlayFromExplorePlus && currentAudio?.isAudioBook != true)
            item?.showLockedDialog(podcastId)
        else
            item?.showPaymentDialog()
        AppLog.debug("Payment set to 0 from automatic")
        userPreferences.isPlayFromExplorePlus = false
    }

    fun screenCache() = this.screenCache

    /**
     * Thread.sleep blocks whatever thread the coroutine runs on for 200 ms; the tracking flag is
     * read only after that pause.
     */
    fun trackScreen(screenName: String) {
        scope.launch {
            Thread.sleep(200)
            if (isTracking()) {
                screenCache.trackScreen(screenName)
            }
        }
    }

    fun getSendFollowPodcastEvent(): PodcastFollowTask {
        return sendFollowPodcastEvent
    }

    fun getShouldShowNotificationRequest(): NotificationRequestPolicy {
        return shouldShowNotificationRequestScreen
    }

    fun getShouldShowZenbevikTooltip(): ShouldShowZenbevikTooltipDialogUseCase {
        return shouldShowZenbevikTooltipDialogUseCase
    }

    /**
     * clear() disposes every collected subscription but leaves the container usable, so a later
     * reset2 can add to it again.
     */
    override fun onRelease() {
        disposables.clear()
    }

    fun userPreferences(): UserPreferences {
        return this.userPreferences
    }

    /**
     * Does nothing while no audio is set.
     */
    fun saveAudioId() {
        this.currentAudio?.id?.let {item?.storeAudioId(it) }
    }

    fun isTracking(): Boolean {
        return tracking
    }

    /**
     * Like state is refreshed before stopped is cleared, then any payment prompt that became
     * pending while stopped is shown.
     */
    override fun start() {
        super.start()
        refreshLikeState()
        stopped = false
        checkPaymentPending()
    }

    /**
     * From now until start(), new audios from the queue do not trigger the payment check.
     */
    override fun stop() {
        super.stop()
        stopped = true
    }

    /**
     * The trial limit applies only when the user has a plus trial, the audio is for fans and no
     * downloads remain. Example: a fans audio, 0 available and a maximum of 5 shows the "more"
     * limit message. Every other case goes to handleDownloadAction, and a failed count is only
     * printed.
     */
    fun requestDownload() {

        currentAudio?.let { audio ->

            if (audio.isLocked(context)) {
                item?.showLockedDialog(audio.podcastid)
                return
            }

            getAvailablePlusTrialDownloadsCase.execute(
                success = { availableDownloads ->

                    val hasAvailableDownloads = availableDownloads > 0

                    if (userPreferences.hasPlusTrial && audio.isFans && !hasAvailableDownloads) {

                        val messageRes = if (userPreferences.getPlusTrialMaxDownloads > 0) {
                            R.string.dialog_limit_downloads_description_more
                        } else {
                            R.string.dialog_limit_downloads_description
                        }

                        item?.showDownloadLimit(messageRes)

                    } else {
                        handleDownloadAction(audio)
                    }
                },
                error = { throwable ->
                    throwable.printStackTrace()
                }
            )
        }
    }

    /**
     * Each queue emission sets the audio before anything reads it, so the banner, payment,
     * subscription, fans and like steps all see the new audio. fetchAudio then replaces it with
     * the loaded copy. Both subscriptions join disposables.
     */
    override fun reset2() {
        PlayQueueManager.getInstance(context).observeCurrentAudio {
            userPreferences().saveTrackingSession()
            AppLog.debug("Payment new audio: ${it.id}")
            setCurrentAudio(it)
            loadSmallBanner(it)

            if (!stopped) {
                checkPaymentPending()
            }

            getPodcastCase.configure(it.podcastid, false).execute(
                success = { podcast ->
                    currentPodcast = podcast
                },
                error = { throwable ->
                    Logger.exception(throwable)
                }
            )

            // The view is reset before the titles are set; a null podcast title is shown as empty
            // and a null audio title leaves the title unset.
            item?.apply {
                resetAudioInfo()
                setPodcastTitle(it.podcasttitle ?: "")
                it.title?.let { audioTitle -> setAudioTitle(audioTitle) }
            }

            checkSubscription(it)
            updateFansState(it)
            refreshLikeState()
            fetchAudio(it)

            item?.updateAudio(it)
        }.addTo(disposables)

        // Re-evaluated on every PLAYER_SLEEP preference change; the timer is visible while a sleep
        // time is set.
        AppPreferences.getBusFilterBy(AppPreferences.AppPreferencesChange.PLAYER_SLEEP)
            .subscribeBy(onNext = { item?.setSleepTimerVisible(!playerManager.isSleepTimerOff) })
            .addTo(disposables)

    }

    /**
     * Records the same event as trackPlayerEvent and opens podcast id 0 when there is no audio.
     */
    fun openPodcastInfo() {
        trackPlayerEvent()
        item?.openPodcast(currentAudio?.podcastid ?: 0)
    }

    /**
     * Locked audio shows the locked dialog instead of the options.
     */
    fun onOptionsTapped() {
        currentAudio?.let {
            if (it.isLocked(context)) {
                item?.showLockedDialog(it.podcastid)
                return
            }
            item?.showAudioOptions(it)
        }
    }

    /**
     * Records the audio-info event and shows the audio info; nothing happens without an audio.
     */
    fun onAddToQueueTapped() {
        currentAudio?.let {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.viewAudioInfo())
            item?.showAudioInfo(it)
        }
    }

    /**
     * Users with the CAR_MODE skill go straight to car mode; others get the dialog with the
     * podcast id, or 0 without an audio.
     */
    fun onPlaybackModeRequested() {
        if (userPreferences.userSkills2.containsSkill(UserSkill.CAR_MODE)) {
            item?.showCarMode()
        } else {
            item?.showPlaybackModeDialog(currentAudio?.podcastid ?: 0)
        }
    }

    /**
     * Configures and executes as two separate calls on the shared use case; only success is
     * handled.
     */
    fun loadCurrentPodcast() {
        currentAudio?.let {
            getPodcastCase.configure(it.podcastid, false)
            getPodcastCase.execute(success = { podcast ->
                item?.showPodcast(podcast)
            })
        }
    }

    /**
     * Implemented by the player screen. The presenter calls it only through the nullable item, so
     * calls made while no view is attached are dropped.
     */
    interface PlayerView2 {
        fun resetAudioInfo()
        fun setPodcastTitle(title: String)
        fun setAudioTitle(title: String)
        /**
         * previousStatus and downloadProgress carry the values stored by the previous
         * updateDownloadStatus call; progress belongs to the new status.
         */
        fun updateDownloadButton(status: DownloadStatusButton.Status, previousStatus: DownloadStatusButton.Status?, progress: Int, downloadProgress: Int)
        fun updateAudio(audio: Audio?)
        fun storeAudioId(id: Long)
        fun updatePlayerState(state: MiniPlayerState)
        fun updateLikeState(liked: Boolean)
        fun openPodcast(podcastId: Long)
        fun openComments(podcast: Podcast, id: Long, type: Comment.Type, title: String?)
        fun showLockedDialog(podcastId: Long)
        fun showMessage(resId: Int)
        /**
         * message is a string resource id already passed through AbTestStrings; the flag receives
         * the subscribed result.
         */
        fun showSubscriptionStatus(message: Int, showSnackbar: Boolean)
        fun showPodcast(podcast: Podcast)
        fun showAudioOptions(audio: Audio)
        fun showPlaybackModeDialog(podcastId: Long)
        fun showLikeDialog(audio: Audio)
        fun showPaymentDialog()
        fun showSmallBanner(banner: VastBanner, audio: Audio?)
        fun showRelatedPodcasts(podcast: Podcast, relatedPodcasts: List<PodcastRelated>)
        fun shareAudio(audio: Audio, podcast: Podcast)
        fun showCarMode()
        fun showAudioInfo(it: Audio)
        fun showLoginRequired()
        fun showAlreadyDownloaded()
        fun showAlreadySubscribed(title: String)
        fun setSubscribeEnabled(enabled: Boolean)
        fun setSleepTimerVisible(visible: Boolean)
        fun hideRelatedPodcasts()
        fun setFansState(isFans: Boolean)
        fun showDownloadLimit(message: Int)
        fun showZenbevikTooltip()
        fun showDownloading(audio: Audio)
        fun showEqualizer()
    }
}
