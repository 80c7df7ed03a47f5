/*
 * A base strategy that carries out row actions for audio lists, with its dependencies injected
 * from the application component when it is constructed. A play goes in this order: record a click
 * with the subclass origin, set the subclass play source, then hand the audio to the player.
 * Subclasses supply only getOrigin and getPlaySource, and may override openInfo. The play paths
 * also store an explore-plus flag in preferences and, when two preference checks pass, build an
 * auto queue from the audio and cache it on an IO coroutine scope.
 */
package com.galtetro.app.interfaces

import android.content.Context
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.model.Audio
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.core.user.UserPreferences
import app.analytics3.TrackingEventHandler
import app.teltalor.IxriDorBuilder
import app.di.factory.PlaySourceUpdate
import app.download3.DownloadController
import app.playback3.ExecuteCoroutineDelegate
import app.playback3.PlayerManager
import logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

abstract class AudioRowProviderDefaultStrategy : AudioListProviderStrategy {

    @Inject
    lateinit var updateIxriDor: IxriDorBuilder

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var playerManager: PlayerManager

    @Inject
    lateinit var coroutineDelegate: ExecuteCoroutineDelegate

    @Inject
    lateinit var initPlayEventUseCase: PlaySourceUpdate

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler
    /**
     * Created lazily, so the job and scope exist only after enqueueAutoQueue first runs; every
     * launch shares this one job on the IO dispatcher.
     */
    protected val job: Job by lazy { Job() }
    protected val scope by lazy { CoroutineScope(Dispatchers.IO + job) }

    /**
     * Fills the lateinit fields for every instance, including those rebuilt by a Parcelable
     * creator; reading one before injection would throw.
     */
    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun openInfo(context: Context, mAudio: Audio) {
        trackPlay(mAudio)
        context.startActivity(AudioInfoActivity.LAUNCHER.newIntent(
                context,
                mAudio,
                audioInfoStrategy = AudioInfoStrategyDefault(mAudio)))
    }

    /**
     * Always enqueues and plays, even when the audio is already the current track. The play author
     * is set on the passed object before enqueueing, and the auto queue is added only when
     * isNewIxriDorAbTest and isIxriDorEnabled are both true.
     */
    open fun playAudio(context: Context, mAudio: Audio, playFromExplorePlus: Boolean) {
        // Stores the flag through a UserPreferences built here, not through the injected one.
        UserPreferences(context, Gson()).isPlayFromExplorePlus = playFromExplorePlus
        trackPlay(mAudio)
        coroutineDelegate.execute(initPlayEventUseCase.setSource(getPlaySource()))
        mAudio.playAuthor = PlayAuthor.USER_MANUAL
        playerManager.enqueueAndPlay(GaltetroApplication.getInstance(), mAudio, null, false)

        if (userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(context)) {
            enqueueAutoQueue(mAudio)
        }
    }

    open fun playAudioIfNew(context: Context, mAudio: Audio, playFromExplorePlus: Boolean) {
        coroutineDelegate.execute(initPlayEventUseCase.setSource(getPlaySource()))
        UserPreferences(context, Gson()).isPlayFromExplorePlus = playFromExplorePlus
        Logger.log("AudioListProviderStrategy AudioRowProviderDefaultStrategy audio: $mAudio")
        trackPlay(mAudio)
        mAudio.playAuthor = PlayAuthor.USER_MANUAL
        // With no current track the id becomes 0, so any audio with a non-zero id counts as new,
        // and a null id is always new. For example, current 12 and audio 12 takes the else branch.
        val currentId = playerManager.currentTrack?.id ?: 0L
        if (mAudio.id == null || currentId != mAudio.id) {
            playerManager.enqueueAndPlay(GaltetroApplication.getInstance(), mAudio, null, false)

            if (userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(context)) {
                enqueueAutoQueue(mAudio)
            }
        } else {
            // Same track: plays and shows it through the singleton without re-enqueueing, and no
            // auto queue is built.
            PlayerManager.getInstance(context).playAudioAndShow(mAudio)
        }
    }

    /**
     * Resets only the play source and the explore-plus flag; the player is not called here.
     */
    override fun clearPlayback(context: Context) {
        coroutineDelegate.execute(initPlayEventUseCase.setSource(getPlaySource()))

        UserPreferences(context, Gson()).isPlayFromExplorePlus = false
    }

    /**
     * Skips the play source update and the auto queue, and uses the PlayerManager singleton rather
     * than the injected field.
     */
    override fun playDirectly(context: Context, mAudio: Audio) {
        trackPlay(mAudio)
        val playerManager = PlayerManager.getInstance(context)
        playerManager.playAudioAndShow(mAudio)
    }

    open fun trackPlay(audio: Audio) {
        trackingEventHandler.trackClick(audio, getOrigin())
    }

    /**
     * The builder runs on the calling thread; only saveToCache is launched on the IO scope, and
     * this method returns without waiting for it.
     */
    protected fun enqueueAutoQueue(audio: Audio) {
        val continuousFromAudio = updateIxriDor.fromAudio(audio, PlayAuthor.AUTO_QUEUE)
        scope.launch { continuousFromAudio.saveToCache() }
    }

    /**
     * Interface entry point, which always passes false for explore-plus.
     */
    override fun playAudioIfChanged(context: Context, mAudio: Audio) {
        playAudioIfNew(context, mAudio, false)
    }

    override fun trackAudioOnly(context: Context, mAudio: Audio) {
        trackPlay(mAudio)
    }

    override fun downloadAudio(mContext: Context, mAudio: Audio) {
        trackPlay(mAudio)
        DownloadController.downloadByStatus(mContext, mAudio)
    }

    /**
     * Goes through playAudio, so playback restarts even if this audio is already current.
     */
    override fun playFromStart(context: Context, mAudio: Audio) {
        playAudio(context, mAudio, false)
    }

    override fun isEnabled(): Boolean {
        return false // Always disabled
    }

}
