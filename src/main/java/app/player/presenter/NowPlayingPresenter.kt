/*
 * Keeps a now-playing view in step with the play queue's current audio. reset2 subscribes to
 * PlayQueueManager's current-audio stream and keeps the returned Disposable, which onRelease
 * disposes. Each emitted audio saves a tracking session and is stored in currentAudio. Then, if
 * item is set, the old details are cleared before the podcast title, audio title and image are
 * written.
 */
package app.player.presenter

import android.content.Context
import app.audio.usecase.ObserveAudioUseCase
import app.playqueue.PlayQueueManager
import app.usecase2.PodcastByIdUseCase
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject
import io.reactivex.disposables.Disposable
import playback.BasePlayer

class NowPlayingPresenter : BasePlayer<NowPlayingPresenter.NowPlayingView>() {
    @Inject lateinit var context: Context
    @Inject lateinit var preferences: UserPreferences
    @Inject lateinit var audioSource: ObserveAudioUseCase
    @Inject lateinit var podcastByIdUseCase: PodcastByIdUseCase

    /**
     * Assigned only when the first audio is emitted, so reading it before that throws.
     */
    lateinit var currentAudio: Audio
    private var subscription: Disposable? = null

    override fun onRelease() {
        subscription?.dispose()
    }

    override fun reset2() {
        subscription = PlayQueueManager.getInstance(context).observeCurrentAudio { audio ->
            preferences.saveTrackingSession()
            currentAudio = audio
            item?.run {
                clearDetails()
                setPodcastTitle(audio.podcasttitle ?: "")
                audio.title?.let { setAudioTitle(it) }
                setImageUrl(audio.bigImage)
            }
        }

    }

    interface NowPlayingView {
        fun clearDetails()
        fun setAudioTitle(title: String)
        fun setPodcastTitle(title: String)
        fun setImageUrl(imageUrl: String)

    }
}
