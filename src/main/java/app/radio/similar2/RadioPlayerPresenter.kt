/*
 * Drives a radio player screen and pushes updates to the attached view through item. reset2
 * subscribes to the play queue, to the radio PlayerManager is playing and to sleep-timer
 * preference changes. Each radio PlayerManager emits replaces the radio field and calls loadRadio,
 * which refreshes liked state and related podcast availability. User actions (share, like,
 * options, queue, opening the player) log analytics events before calling the view. Because radio
 * is lateinit, any action that reads it before PlayerManager has emitted a radio throws.
 */
package app.radio.similar2

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.library.RadioFollowTask
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.radio.DownloadState
import app.radio.RadioByIdFlow
import app.radio.RadioListFlow
import app.user.containsSkill
import app.usecase2.RelatedPodcastsExistUseCase
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Radio
import com.galtetro.app.ui.MiniPlayerState
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.checkStatus
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.UserSkill
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.launch
import playback.BasePlayer

class RadioPlayerPresenter(
    @javax.inject.Inject private val toggleRadioLike: DownloadState,
    @javax.inject.Inject private val getRadioCase: RadioByIdFlow,
    @javax.inject.Inject private val existRelatedPodcast: RelatedPodcastsExistUseCase,
    val playerManager: PlayerManager,
    private val userPrefs: UserPreferences,
    private val context: Context,
    private val getRecommendedRadios: RadioListFlow,
    private val appAnalytics: AnalyticsTracker,
    private val userPreferences: UserPreferences,
    private val screenCache: ScreenCache,
    private val sendFollowRadioEvent: RadioFollowTask
) : BasePlayer<RadioPlayerPresenter.RadioPlayerView>() {

    /**
     * Read in trackCurrentScreen only after its 200 ms delay, so the screen is recorded only if
     * this is still true then.
     */
    var screenVisible = false

    /**
     * Holds the subscriptions from reset2 and observePlayerState; clear in onRelease disposes them
     * but leaves the container usable for a later reset2.
     */
    private val disposables = CompositeDisposable()

    lateinit var radio: Radio

    /**
     * Falls back to 0 when the radio has no id.
     */
    val radioId: Long
        get() = radio.id ?: 0L

    interface RadioPlayerView {
        fun showTitle(title: String)
        fun openPlayer(radioId: Long)
        fun hideLoading()
        fun setHasAudios(hasAudios: Boolean)
        fun onPlayerStateChanged(miniPlayerState: MiniPlayerState)
        fun openCarMode()
        fun setHasRelatedPodcast(showAssociatedPlaylist: Boolean)
        fun showQueue()
        fun setSleepTimerEnabled(enabled: Boolean)
        fun shareRadio(radio: Radio)
        fun showRadioInfo(radio: Radio)
        fun showUnlikeDialog(radioName: String)
        fun showLoginDialog()
        fun setLiked(liked: Boolean)
        fun showRecommendedRadios(radios: List<Radio>)
        fun clearRadioState()
    }

    /**
     * The previous radio-by-id subscription is disposed first, so only the current radio's updates
     * overwrite the radio field and the liked state.
     */
    private fun loadRadio() {
        getRadioCase.disposeSubscription()
        getRadioCase.setRadioId(radio.id)
            .execute(onNext = {
                radio = it
                item?.setLiked(radio.isLiked)
            })
        existRelatedPodcast.setRadioId(radio.id)
            .execute({
                item?.setHasRelatedPodcast(it)
            }, RadioErrorHandler)
    }

    /**
     * Liked radios are moved first; since sortedWith is stable, [unliked A, liked B, unliked C]
     * becomes [B, A, C].
     */
    private fun loadRecommendedRadios() {
        getRecommendedRadios.execute(onNext = {
            val radios = it.sortedWith(RecommendedRadioComparator())
            item?.showRecommendedRadios(radios)
        })
    }

    /**
     * Forwards every mini player state to the view until onRelease clears the subscription.
     */
    fun observePlayerState(onPlayerStateChange: Flowable<MiniPlayerState>) {
        onPlayerStateChange.subscribeBy(onNext = {
            item?.onPlayerStateChanged(it)
        }).addTo(disposables)
    }

    fun share() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerRadio.share())
        appAnalytics.trackEvent(PredefinedEventFactory.Share.radioShare(radio))

        item?.shareRadio(radio)
    }

    /**
     * With no connection it posts NoConnectionGeneric, anonymous users get a login dialog, and
     * otherwise the like is toggled.
     */
    fun toggleRadioLike() {
        if (checkStatus()) {
            if (userPrefs.isAnonymous) {
                item?.showLoginDialog()
            } else {
                if (!radio.isLiked) {
                    // The follow event is sent only when liking, not unliking, and runs
                    // asynchronously in scope.
                    scope.launch {
                        val followRadio = sendFollowRadioEvent
                            .withScreen("radio_player")
                            .withRadio(radio)
                        followRadio.execute()
                    }
                }
                // Read before the toggle, so a liked radio logs removeFromFavorites and an unliked
                // one logs addToFavorites.
                val isLiked = radio.isLiked
                appAnalytics.trackEvent(if (isLiked) CustomFirebaseEventFactory.PlayerRadio.removeFromFavorites() else CustomFirebaseEventFactory.PlayerRadio.addToFavorites())

                toggleRadioLike.with(radio).execute()
            }
        } else {
            de.greenrobot.event.EventBus.getDefault().post(NoConnectionGeneric)
        }
    }

    fun trackCurrentScreen(screenName: String) {
        scope.launch {
            // Gives the screen a moment to settle before checking visibility
            Thread.sleep(200L)
            // If the screen was hidden during the delay, nothing is recorded.
            if (screenVisible) {
                screenCache.setScreen(screenName)
            }
        }
    }

    override fun onRelease() {
        disposables.clear()
    }

    fun showPlayer() {
        // Users with the car mode skill get car mode and its analytics event; all others get the
        // regular player for radioId.
        if (userPreferences.userSkills2.containsSkill(UserSkill.CAR_MODE)) {
            trackPlayerEvent()
            item?.openCarMode()
        } else { item?.openPlayer(radioId) }
    }

    fun onLikeClick() {
        val isLiked = radio.isLiked

        // Unliking needs confirmation through a dialog, while liking toggles at once.
        if (isLiked) {
            item?.showUnlikeDialog(radio.name)
        } else {
            toggleRadioLike()
        }
    }

    /**
     * Clears the view's radio state before new subscriptions refill it.
     */
    override fun reset2() {
        item?.clearRadioState()

        PlayQueueManager
            .getInstance(context)
            .audioListFlowable()
            .subscribeBy(onError = PlaylistErrorHandler, onNext = {
                item?.setHasAudios(it.isNotEmpty())
            })
            .addTo(disposables)

        // Each emitted radio becomes current, reloads its details and refreshes the title, loading
        // and liked state.
        PlayerManager.getInstance(context).subscribeRadio {
            radio = it
            loadRadio()
            item?.apply {
                hideLoading()
                // The title is shown only when the radio has one.
                radio.title?.let { title ->
                    showTitle(title)
                }
                setLiked(radio.isLiked)
            }
        }.addTo(disposables)

        AppPreferences.getBusFilterBy(AppPreferences.AppPreferencesChange.PLAYER_SLEEP)
            .subscribeBy(
                onNext = {
                    item?.setSleepTimerEnabled(!playerManager.isSleepTimerOff)
                }
            )
            .addTo(disposables)

        // Recommended radios are requested once per reset2 call.
        loadRecommendedRadios()
    }

    fun openRadioOptions() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerRadio.showRadioInfo())

        item?.showRadioInfo(radio)
    }

    fun onShowQueue() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerRadio.showSimilarRadios())

        item?.showQueue()
    }

    fun trackPlayerEvent() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerRadio.carMode())
    }
}
