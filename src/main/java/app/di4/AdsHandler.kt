/*
 * Queues ad banners for upcoming tracks, loads each one in the background, and hands out the
 * banner that matches a given track; it also decides which ad slots to request and builds the
 * ad-request URIs. addBanner starts a load on an IO coroutine and puts the entry on bannerStack,
 * and getVastBanner later takes entries off the front of that list until one belongs to the
 * requested track. Loads that fail are moved to failedBanners and flagged with hasError, so a
 * consumer still waiting on them skips them. Banners marked for caching also have their media
 * downloaded to a temp file, which then replaces the media list.
 */
package app.di4

import android.content.Context
import android.net.Uri
import com.galtetro.app.api.vast.VastBannerManager
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioAdType
import com.galtetro.app.model.Track
import com.galtetro.app.util.DownloadListenerAdapter
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.model.UserInfoAdType
import app.di.injection.AudioQueueRepository
import logging.Logger
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader

open class AdsHandler(val context: Context, private val userPreferences: UserPreferences, private val playListRepository: AudioQueueRepository) {

    companion object {
        private const val AD_URI = "https://api.audio-app.example/1-2/?function=getAdsInfo"
    }

    /**
     * A SupervisorJob means one failing banner load does not cancel the other loads running in
     * scope.
     */
    private val ioDispatcher by lazy { SupervisorJob() }
    private val scope by lazy { CoroutineScope(Dispatchers.IO + ioDispatcher)}
    private val vastBannerManager by lazy { VastBannerManager(context, userPreferences) }

    /**
     * Entries are added at the end and consumed from the front, and the list is synchronized
     * because loads and consumers run on different threads.
     */
    private val bannerStack: MutableList<ResolvedTrack> = Collections.synchronizedList(mutableListOf())
    private val failedBanners: MutableList<ResolvedTrack> = Collections.synchronizedList(mutableListOf())

    private val startTimes = mutableMapOf<ResolvedTrack, Long>()

    /**
     * This runs on the IO thread from getVastBanner and blocks it with runBlocking. It completes
     * empty for a null track, when no entry matches, or on any exception, so the Maybe never
     * signals an error.
     */
    private fun emitBannerForTrack(track: Track?, emitter: MaybeEmitter<ResolvedTrack>) {
        try {
            runBlocking {
                if (track == null) {
                    Logger.info("Related track is null")
                    emitter.onComplete()
                } else {
                    val banner = iterateStack(track)
                    if (banner != null)
                        emitter.onSuccess(banner)
                    else
                        emitter.onComplete()
                }
            }
        } catch (e: Exception) {
            emitter.onComplete()
        }
    }

    /**
     * This pops entries from the front until one matches or the list is empty, so non-matching
     * entries ahead of the match are discarded. For example, with [A for track 1, B for track 2]
     * and track 2 requested, A is dropped and B is returned.
     */
    private suspend fun iterateStack(track: Track): ResolvedTrack? {
        do {
            val banner = getVastBannerAndRemoveFromStack(track)
            if (banner != null)
                return banner
        } while (bannerStack.isNotEmpty())
        return null
    }

    private suspend fun getVastBannerAndRemoveFromStack(track: Track): ResolvedTrack? {
        val lastItem = bannerStack.firstOrNull() ?: return null
        //Suspends this ads object until this ads banner is completed.
        if(lastItem.isLoading) lastItem.deferred?.join()
        // An entry is usable only if it has a banner, did not fail, and belongs to the same track
        // id.
        if (lastItem.vastBanner != null && lastItem.hasError.not() && lastItem.associatedTrack.id == track.id) {
            bannerStack.remove(lastItem)
            return lastItem
        } else {
            Logger.debug("Ads was remove it does not have the required parameters VastBannerLoading --> $lastItem")
            // A non-matching head is removed as well, so a banner queued for another track is lost
            // once any track is requested.
            bannerStack.remove(lastItem)
        }
        return null
    }

    /**
     * The method loads the ad banner using the rx observable and blocking the thread
     *
     **/
    private fun loadBanner(resolvedTrack: ResolvedTrack) {
        try {
            // The queue is looked up by the track id converted to Long; its playlistId may be null
            // and is passed through as is.
            val queue = playListRepository.loadAudioQueue((resolvedTrack.associatedTrack.id).toLong()).blockingGet()
            Logger.info("VastBanner Banner request to server with assoacited playlist ${queue?.playlistId}")
            val vastBanner = vastBannerManager.retrieveAds(resolvedTrack.associatedTrack, resolvedTrack.position, queue?.playlistId).toBlocking().first()
            Logger.info("VastBanner Banner received from server $vastBanner")

            if (vastBanner != null) {
                resolvedTrack.apply {
                    this.vastBanner = vastBanner
                }
                if (resolvedTrack.shouldBeCached) {
                    Logger.debug("VastBanner The ads must be cached start to download")
                    downloadBannerMedia(resolvedTrack)
                }
            } else {
                // A null banner goes through the same error path as a thrown exception.
                onBannerError(IllegalStateException("The VastBanner cannot be null"), resolvedTrack)
            }
        } catch (e: Exception) {
            onBannerError(e, resolvedTrack)
        }
    }

    /**
     * Setting hasError lets a consumer that already joined this entry's deferred reject it at the
     * check in getVastBannerAndRemoveFromStack, even though the entry is no longer on the stack.
     */
    private fun onBannerError(it: Exception, resolvedTrack: ResolvedTrack) {
        Logger.error(it, "VastBanner Error loading banner")
        failedBanners.add(resolvedTrack)
        bannerStack.remove(resolvedTrack)
        resolvedTrack.hasError = true
    }


    /**
     * This deletes every file with the temp prefix in the app's external files folder; it is
     * called before each download, so only the newest cached ad file is kept.
     */
    private fun deleteTempFiles() {
        val folder = File("${context.getExternalFilesDir(null)}/.")
        folder.listFiles()?.let { listOfFiles ->
            listOfFiles.forEach { file ->
                if (file.name.startsWith(".ads-temp-file-"))
                    file.delete()
            }
        }
    }

    /**
     * The download is asynchronous with two automatic retries, and the result is applied by
     * BannerDownload when it completes.
     */
    private fun downloadBannerMedia(resolved: ResolvedTrack) {
        val file = resolved.vastBanner
        if (file != null) {
            deleteTempFiles()
            val path = getTempFilePath(resolved)
            FileDownloader.getImpl().create(file.mediaFile).setAutoRetryTimes(2).setPath(path).setListener(BannerDownload(resolved, path)).start()
        }
    }

    /**
     * Ads are shown only when the user has the audio ad type, has no fan subscription for this
     * audio, and the audio is not ad-free.
     */
    private fun shouldShowAds(audio: Audio): Boolean {
        return userPreferences.hasAdType(UserInfoAdType.AUDIO) && audio.hasFanSuscription(context).not() && audio.isAdsFree.not()
    }

    /**
     * If any check throws, the exception is ignored and the method returns true, which allows the
     * ad.
     */
    private fun isAdAllowed(context: Context, audio: Audio): Boolean {
        try {
            if (!shouldShowAds(audio)) return false
            if (audio.isLocked(context)) return false
        } catch (e: Exception) {
            //Ignored
        }
        return true
    }

    @Synchronized
    private fun addBannerToStack(list: List<ResolvedTrack>) {
        list.forEach {
            startTimes[it] = currentTime()
            // isLoading is set before the load starts, so consumers join the deferred while it
            // runs.
            it.isLoading = true
            // The deferred is stored on the entry before it goes onto the stack, so a consumer
            // that finds the entry can join the load.
            val job = scope.async {
                loadBanner(it)
            }
            it.deferred = job
            bannerStack.add(it)
            job.start()
        }
    }

    fun addBanner(banner: ResolvedTrack) {
        addBannerToStack(listOf(banner))
        Logger.debug("VastBanner added a new banner audio_related -> ${banner.associatedTrack.title} position -> ${banner.position}")
    }

    /**
     * Exceptions here are not caught. Mid-rolls are dropped for revenue-share audio of at least 40
     * minutes, with an ad heard within 10 minutes and playPosition of at least 30 minutes in
     * milliseconds. For example, a 2700 s audio at 1,900,000 ms returns false.
     */
    fun shouldAddMidroll(audio: Audio): Boolean {
        val maxPlayingTime = TimeUnit.MINUTES.toMillis(40)
        val audioDuration = TimeUnit.SECONDS.toMillis(audio.durationvalue)
        if (!shouldShowAds(audio)) return false
        if (audio.isLocked(context)) return false
        if (audio.adType == AudioAdType.REVENUESHARE && audioDuration >= maxPlayingTime && userPreferences.wasAdListenedWithin10Min() && audio.playPosition >= TimeUnit.MINUTES.toMillis(30)) return false
        return true
    }

    /**
     * Pre-rolls are skipped for a fresh start of audio of 300 s or less, and for resumed audio
     * that matches the last ad audio id when an ad was heard within the hour and more than 600 s
     * remain. Exceptions fall through to true.
     */
    fun shouldAddPreroll(audio: Audio): Boolean {
        try {
            if (!shouldShowAds(audio)) return false
            if (audio.playPosition == 0 && audio.durationvalue <= 300) {
                return false
            }
            Logger.debug("SmallBanner shouldAddPrerollAds ${audio.id} == ${userPreferences.lastAdAudioId} played in last hour ${userPreferences.wasAdListenedWithinHour()} remaining ${audio.secondsRemaining}")
            if (audio.playPosition > 0 && audio.id == userPreferences.lastAdAudioId && userPreferences.wasAdListenedWithinHour() && audio.secondsRemaining > 600) {
                return false
            }
        } catch (e: Exception) {
            //Ignored
        }
        return true
    }

    /**
     * If the preference lookup throws, the radio pre-roll is allowed.
     */
    fun shouldAddRadioPreroll(): Boolean {
        return try {
            userPreferences.wasAdListenedWithin15Min().not()
        } catch (e: Exception) {
            true
        }
    }

    //region Builder methods
    fun buildAdsUri(audio: Audio, radio_ads_displayed: Boolean): Uri {
        // playPosition is in milliseconds and is sent as whole seconds, so 95,500 becomes 95.
        val position = audio.playPosition / 1000

        val uriBuilder = Uri.parse(AD_URI).buildUpon().apply {
            appendQueryParameter("lsid", "gaid:" + userPreferences.gaid)
            appendQueryParameter("idAudio", audio.id.toString())
            appendQueryParameter("session", userPreferences.session.toString())
            appendQueryParameter("vmap", "1")
            appendQueryParameter("startPosition", position.toString())
        }
        uriBuilder.appendQueryParameter("direct_ads_displayed", radio_ads_displayed.toString())
        // Each drop flag removes one slot from the server response, using the same checks the
        // player uses.
        if (!shouldAddPreroll(audio)) uriBuilder.appendQueryParameter("dropPreroll", "1")
        if (!isAdAllowed(context, audio)) uriBuilder.appendQueryParameter("dropPostroll", "1")
        if (!shouldAddMidroll(audio)) uriBuilder.appendQueryParameter("dropMidroll", "1")

        return uriBuilder.build()
    }

    fun buildRadioAdsUri(): Uri {
        val uriBuilder = Uri.parse(AD_URI).buildUpon().apply {
            appendQueryParameter("lsid", "gaid:" + userPreferences.gaid)
            appendQueryParameter("session", userPreferences.session.toString())
            appendQueryParameter("vmap", "1")
            appendQueryParameter("isRadio", "1")
        }

        if (!shouldAddRadioPreroll()) uriBuilder.appendQueryParameter("dropPreroll", "1")
        return uriBuilder.build()
    }
    //endregion

    fun getUserPreferences(): UserPreferences = userPreferences

    /**
     * subscribeOn(io) keeps the blocking stack walk off the main thread, and the result is
     * delivered on the main thread.
     */
    fun getVastBanner(track: Track?): Maybe<ResolvedTrack> =
            Maybe.create<ResolvedTrack> { emitter -> emitBannerForTrack(track, emitter) }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun clearBannerStack() = bannerStack.clear()

    fun clearFailedBanners() = failedBanners.clear()

    fun getBannerStackSize() = bannerStack.size

    /**
     * This is open so the timestamps recorded in startTimes can be controlled by overriding it.
     */
    open fun currentTime() = System.currentTimeMillis()

    fun isBannerStackEmpty() = bannerStack.isEmpty()

    private inner class BannerDownload(private val resolved: ResolvedTrack, private val path: String) : DownloadListenerAdapter() {
        override fun completed(task: BaseDownloadTask) {
            // On completion, the remote media list is replaced by the single local file path.
            resolved.vastBanner?.mediaFiles = arrayListOf(path)
            Logger.debug(" VastBanner Update vast banner with a file local")

        }

        override fun progress(task: BaseDownloadTask, current: Int, total: Int) {
            Logger.debug("VastBanner Downloading vast banner ${task.path}")
        }
    }

    /**
     * The uuid makes each path unique, and the prefix matches the one removed by deleteTempFiles.
     */
    private fun getTempFilePath(resolved: ResolvedTrack) = "${context.getExternalFilesDir(null)}/.ads-temp-file-${resolved.uuid}"
}
