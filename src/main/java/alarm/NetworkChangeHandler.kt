/*
 * Reacts to a network change by reading the connection state on a background coroutine, then
 * pausing, restarting or resuming downloads according to the user's Wi-Fi and data preferences.
 * `onChanged` is the single entry point; it decides which downloads to pause, hands cached
 * downloads to `deleteCachedNoWifiFiles`, and always ends (unless debounced) in
 * `checkSubscriptionAndPutAlarm`. That method posts a sticky network event and queues a pending
 * history write when online, or re-processes completed downloads when offline. Timestamps of Wi-Fi
 * events are shared through `userPreferences.lastWifiConnection`, which persists across calls.
 */
package alarm

import android.app.ActivityManager
import android.content.Context
import app.audio.repository2.AudioRepository
import com.activeandroid.query.Select
import com.galtetro.app.ForegroundBackgroundListener
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.api.audios.WriteInHistoryJob
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.model.WriteInHistoryPending
import com.galtetro.app.player.Action
import com.galtetro.core.user.UserPreferences
import app.download3.DownloadController
import com.liulishuo.filedownloader.FileDownloader
import logging.Logger
import de.greenrobot.event.EventBus
import kotlinx.coroutines.launch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import app.download.di.NetworkStatus
import app.di.subscription.SubscriptionRepository

class NetworkChangeHandler(private val audioDataRepository: AudioRepository,
                           private val subscriptionRepository: SubscriptionRepository,
                           private val networkStateRepository: NetworkStatus,
                           val userPreferences: UserPreferences,
                           val context: Context) {


    init {
        // Requests injection from the application component as soon as the handler is built, on
        // top of the constructor-supplied dependencies.
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    private suspend fun checkSubscriptionAndPutAlarm(networkAvailable: Boolean) {
        // The event is posted sticky so subscribers that register after this call still receive
        // it.
        if (networkAvailable) EventBus.getDefault().postSticky(Action.NETWORK_AVAILABLE) else deleteCachedNoWifiFiles(audioDataRepository.getCompletedDownloads())
        if (networkAvailable) enqueueWriteInHistory()
    }

    /**
     * Finds the current process name by matching `myPid()` against the running processes; returns
     * an empty string when the list is null or has no match.
     */
    private fun getProcessName(): String {
        val pid = android.os.Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses
        if (runningAppProcesses != null) {
            for (processInfo in runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
        }
        return ""
    }

    private fun enqueueWriteInHistory() {
        // `executeSingle` returns at most one row, so only one pending history write is queued per
        // network change.
        val pending = Select().from(WriteInHistoryPending::class.java).executeSingle<WriteInHistoryPending>()
        if (pending != null) GaltetroJobManager.getInstance(context.applicationContext).addJob(WriteInHistoryJob(context.applicationContext, pending.audio))
    }

    private fun deleteCachedNoWifiFiles(downloads: List<AudioDownload>?) {

        // Skips all work when running inside the download library's own process, so this logic
        // does not run in that separate process.
        if(getProcessName().contains("filedownloader")) return

        downloads?.let {

            val downloadsToDelete = ArrayList<AudioDownload>()
            for (validate in it) {
                validate.file?.let {
                    // `file` is read as text here, so only entries with a non-empty file value are
                    // selected.
                    if (it.length > 0) {
                        downloadsToDelete.add(validate)
                    }
                }
            }

            for (downloadToDelete in downloadsToDelete) {
                Logger.log("""
                    cached no wifi ${Thread.currentThread().name} process ${getProcessName()} deleting ${downloadToDelete.audio.title} file ${downloadToDelete.file}
                    """.trimIndent())
                val audio = downloadToDelete.audio
                // Each selected download is handed to `DownloadController` as a cached-download
                // job rather than being deleted here.
                DownloadController.enqueueCachedDownloadJob(context, audio)
                Logger.log("cached no wifi deleted download")
            }
        }


    }

    fun onChanged() {
        try {
            // Failures inside the coroutine reach this handler; the surrounding try/catch only
            // sees errors thrown while launching.
            GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, t ->
                Logger.error(t as? Exception ?: Exception(t), "There is any problem in the NetworkChangeHandler")
                t.printStackTrace()
            }) {
                // The three states are read once, so every decision below uses the same snapshot.
                val wifiConnected = networkStateRepository.isWifiConnected()
                val online = networkStateRepository.isOnline()
                val networkMobile = networkStateRepository.isMobileConnected()

                if (DownloadController.isAlternativeDownloader(context) && online) {

                    // Ignore a second call received within one second
                    if (wifiConnected && System.currentTimeMillis() - userPreferences.lastWifiConnection < 1000) {
                        Logger.log("The second call received we ignored")
                        return@launch
                    }
                    // Updated on every online call, not only Wi-Fi ones, so a mobile event also
                    // resets the one-second window.
                    userPreferences.lastWifiConnection = System.currentTimeMillis()

                    //If we are in NetworkMobile we need to pause all downloads
                    if (networkMobile) {
                        // On mobile data, every non-cached download is paused whatever its status;
                        // cached audio is left alone.
                        for (tempDownload in audioDataRepository.getDownloadedAudios()) {
                            if (tempDownload.audio != null && !tempDownload.audio.isCached) {
                                FileDownloader.getImpl().pause(tempDownload.downloadId)
                            }
                        }
                    }

                    // With Wi-Fi-only downloading on mobile, only downloads whose status is
                    // DOWNLOADING are paused; in every other case downloads are restarted.
                    if (userPreferences.wifiDownload && networkMobile) {
                        //The user only want download with we params

                        Logger.log("The user has only DOWNLOAD with wifi and the red change to network mobile, we proceed to pause all not forced downloads")
                        val downloadedAudios = audioDataRepository.getDownloadedAudiosSuspend()
                        for (download in downloadedAudios) {
                            if (download.audio != null && !download.audio.isCached) {
                                if (download.audio.status == Audio.Status.DOWNLOADING) {
                                    FileDownloader.getImpl().pause(download.downloadId)
                                }
                            }
                        }

                    } else {
                        Logger.log((" \n" +
                                "                            The user hasn't wifi download or her red is wifi params ->\n" +
                                "                            shouldDownloadWithWifi: " + userPreferences.wifiDownload +
                                "\n                            isNetworkMobile:" + networkMobile +
                                "\n                        ").trimMargin())
                        DownloadController.restartDownloads(context, true)
                    }
                }

                if (online && networkMobile) {

                    //The user only can cache with we params
                    if (userPreferences.listenWifi) {
                        Logger.log("The user has only LISTEN with wifi and the red change to network mobile, we proceed to pause all cache downloads if there is")
                        deleteCachedNoWifiFiles(audioDataRepository.getPendingDownloads())
                    } else if (!userPreferences.isCurrentSavingData) {
                        Logger.log("If user hasn't check low consumption mode the cache will active")
                        val pending = audioDataRepository.getPendingDownloads()
                        // Only the first pending download is resumed, and only while the app is in
                        // the background.
                        if (pending.isNotEmpty() && ForegroundBackgroundListener.inBackground) {
                            val cached = pending[0].audio
                            DownloadController.resumeCachedAudio(context, cached)
                        }
                    }

                    Logger.log("Stop low consumption because the red changed from WIFI to 3g")
                    // Completed downloads are processed on every online mobile change, regardless
                    // of which preference branch ran above.
                    deleteCachedNoWifiFiles(audioDataRepository.getCompletedDownloads())
                }
                // Passes the online flag, so offline changes go down the completed-downloads path
                // instead of posting the network event.
                checkSubscriptionAndPutAlarm(online)
            }

        } catch (e: Exception) {
            Logger.error(e, "There is any problem in the NetworkChangeHandler")
            e.printStackTrace()
        }

    }

}
