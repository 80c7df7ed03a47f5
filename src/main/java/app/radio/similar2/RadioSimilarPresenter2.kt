/*
 * Drives a radio player screen through the view interface it declares. reset2 subscribes to the
 * play queue, the current radio, like changes and sleep-timer changes, and pushes playlist
 * visibility, liked state and player setup into the view held as item. The radio last received
 * from observeChangeRadio is kept in nowPlayingRadio, and the clicks and toggleLike act on it.
 * onRelease disposes the Rx subscriptions.
 */
package app.radio.similar2

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.context.di.RadioTopRepository
import app.library.RadioFollowTask
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.radio.DownloadState
import app.radio.NowPlayingRadioFlow
import app.radio.RadioSwitchMapFlow
import app.user.containsSkill
import com.galtetro.app.data.radio.api.RadioSimilarService
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Radio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.UserSkill
import torvenor.bajoca.lib.after
import javax.inject.Inject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.launch
import logging.Logger
import playback.BasePlayer

class RadioSimilarPresenter2 (
        @Inject private val getRadioCase: RadioSwitchMapFlow,
        @Inject private val observeChangeRadio: NowPlayingRadioFlow,
        @Inject private val toggleRadioLike: DownloadState,
        @Inject private val userPreferences: UserPreferences,
        val playerManager: PlayerManager,
        private val context: Context,
        val cache: RadioTopRepository,
        val service: RadioSimilarService,
        private val userPrefs: UserPreferences,
        private val appAnalytics: AnalyticsTracker,
        val screenCache: ScreenCache,
        val sendFollowRadioEvent: RadioFollowTask
) : BasePlayer<RadioSimilarPresenter2.RadioSimilarView>() {

    /**
     * Set only by the observeChangeRadio callback in reset2; until then onRadioInfoClicked does
     * nothing and nowPlayingRadioId is 0.
     */
    private var nowPlayingRadio: Radio? = null
    /**
     * Flips on the first radio emission, so the player is built once with showPlayer and only
     * refreshed afterwards.
     */
    private var initialized = false

    private val disposables = CompositeDisposable()

    val nowPlayingRadioId: Long
        get() = nowPlayingRadio?.id ?: 0L

    override fun onRelease() {
        super.onRelease()
        // Disposes the subscriptions added with addTo in reset2; clear keeps the container usable
        // for a later reset2.
        disposables.clear()
    }

    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setScreen("RadioSimilarFragment")
        }
    }

    fun onPlayerClicked() {
        // Users with the CAR_MODE skill get the car-mode player plus an analytics event; others
        // open the radio screen, with id 0 if no radio has arrived yet.
        if (userPreferences.userSkills2.containsSkill(UserSkill.CAR_MODE)) {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerRadio.carMode())
            item?.openCarModePlayer()
        } else {
            item?.openRadio(nowPlayingRadioId)
        }

    }

    fun onRadioInfoClicked() {
        nowPlayingRadio?.let {
            // A liked radio only shows its name; an unliked one is liked through toggleLike,
            // including its login check.
            if (it.isLiked) {
                item?.showRadioName(it.getName())
            } else {
                toggleLike()
            }
        }
    }

    override fun reset2() {
        super.reset2()
        // The playlist button shows only while the queue's audio list is non-empty; an error is
        // logged and ends this subscription.
        PlayQueueManager.getInstance(context).audioListFlowable()
                .subscribeBy(
                        onError = {
                            Logger.error("Error when listen play list changes")
                        },
                        onNext = {
                            item?.setPlaylistVisible(it.isNotEmpty())
                        }
                )
                .addTo(disposables)

        getRadioCase.execute({
            item?.apply {
                setLiked(it.isLiked)
            }
        })

        observeChangeRadio.execute({ newRadio ->
            nowPlayingRadio = newRadio
            item?.apply {
                setLiked(newRadio.isLiked)
            }
            if (!initialized) {
                initialized = true
                item?.showPlayer(cache, service)
            } else {
                item?.refreshPlayer()
            }
            // Every radio change schedules onDelayedShow 200 ms after the player is shown or
            // refreshed.
            after(200L) {
                item?.onDelayedShow()
            }
        })

        // On each PLAYER_SLEEP change the player is enabled exactly when a sleep timer is set.
        AppPreferences.getBusFilterBy(AppPreferences.AppPreferencesChange.PLAYER_SLEEP).subscribeBy(
                onNext = { item?.setPlayerEnabled(!playerManager.isSleepTimerOff) }
        ).addTo(disposables)
    }

    fun onPlaylistButtonClicked() {
        item?.openRadioList()
    }

    /**
     * Execute the like processes
     * Send like as follow if applies
     * Mark as liked/unliked
     */
    fun toggleLike() {
        // Anonymous users only get the login prompt, and the like state stays unchanged.
        if (userPrefs.isAnonymous) {
            item?.showLoginRequired()
            return
        }

        nowPlayingRadio?.let {
            // The follow event goes out only on an unliked-to-liked change; unliking sends none.
            if (!it.isLiked) {
                scope.launch {
                    sendFollowRadioEvent.withScreen("RadioSimilarFragment").withRadio(it).execute()
                }
            }
            // Flipped on the radio object before the task below, so the radio it receives already
            // carries the new state.
            it.isLiked = !it.isLiked
        }
        toggleRadioLike.with(nowPlayingRadio!!).execute()
    }

    interface RadioSimilarView {

        fun openRadio(radioId: Long)
        fun openCarModePlayer()
        fun setPlaylistVisible(isPlaylistButtonVisible: Boolean)

        fun showPlayer(cache: RadioTopRepository, service: RadioSimilarService)
        fun setPlayerEnabled(enabled: Boolean)

        fun setLiked(isLiked: Boolean)
        fun showRadioName(radioName: String)

        fun refreshPlayer()

        fun openRadioList()

        fun onDelayedShow()

        fun showLoginRequired()
    }
}
