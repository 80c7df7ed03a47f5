/*
 * Central entry point for starting, resuming, restarting and automatically caching audio
 * downloads, using ActiveAndroid queries over Audio and AudioDownload rows. User actions such as
 * downloadByStatus and downloadAll choose what to do from the audio's status, the connection type
 * and the free space. Most of them end in startDownload, which marks the audio as downloading off
 * the main thread and then hands it to DownloadAlternativeService or DownloadService, depending on
 * the selected engine. The standard engine also starts a one-second polling executor kept in
 * shared object state, and stopPollingIfIdle shuts it down once no queued row is below 100
 * progress.
 */
package app.download3

import android.content.Context
import android.widget.Toast
import app.amplitude.events.StartDownloadEventUseCase
import app.analytics4.AmplitudeDownloadEvents
import app.analytics4.ScreenCache
import app.analytics4.StartSearchEventTracker
import app.di.podcast.PodcastFragment
import app.downloader.CancelDownloadJob
import app.downloader.DeleteDownloadsJob
import app.ext.showToast
import app.playback3.ExecuteCoroutineDelegate
import app.playqueue.PlayQueueManager
import de.greenrobot.event.EventBus
import com.activeandroid.query.Select
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.downloader.DownloadAlternativeService
import com.galtetro.app.downloader.DownloadChangedEvent
import com.galtetro.app.downloader.DownloadService
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.model.EnoughStorageEvent
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.MainActivityEvent
import com.galtetro.app.ui.settings.activity.SettingsActivity
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.createAlertDialog
import com.galtetro.core.common.model.DownloaderEngine
import com.galtetro.core.user.UserPreferences
import crash.CrashReporter
import dialog.DialogBuilder
import events.EventTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import rx.Observable
import rx.android.schedulers.AndroidSchedulers as MainThreadSchedulers
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Accesor principal para la lógica de descargas
 */
object DownloadController {

    /**
     * Busca las descargas de audios con error o en curso iniciadas hace menos de una semana
     */
    private fun findRecentDownloads(isAlternative: Boolean, forceAll: Boolean, isWifi: Boolean): List<AudioDownload> {
        // Loads every Audio row in ERROR or DOWNLOADING status. A null result from execute becomes
        // an empty list, so the chain below then runs on nothing.
        val queue = Select().from(Audio::class.java).where("status=? OR status=?", Audio.Status.ERROR, Audio.Status.DOWNLOADING).execute<Audio>() ?: listOf()
        // && binds tighter than ||, so a cached audio is dropped when forceAll is set or when
        // Wi-Fi is off. For example, a cached audio with forceAll=false on Wi-Fi is kept, but the
        // same audio off Wi-Fi is skipped. Uncached audios always pass this filter.
        return queue
                .filterNot { forceAll && it.isCached || it.isCached && !isWifi }
                .mapNotNull {
                    // Each audio is matched to one AudioDownload row. For the alternative engine
                    // the row needs a non-zero downloadId or isAlternative=1; otherwise it needs a
                    // non-zero queueid or isAlternative=0. An audio with no match yields null and
                    // is dropped, and the last filter keeps only rows whose downloadAt lies within
                    // 604800000 ms (7 days) of now.
                    if (isAlternative) Select().from(AudioDownload::class.java).where("audio=? AND (downloadId!=? OR isAlternative=?)", it.id, 0, 1).executeSingle<AudioDownload>()
                    else Select().from(AudioDownload::class.java).where("audio=? AND (queueid!=? OR isAlternative=?)", it.id, 0, 0).executeSingle<AudioDownload>()
                }
                .filter { (System.currentTimeMillis() - it.downloadAt) < 604800000L }
    }

    /**
     * Ejecuta el caso de uso del evento de inicio de descarga
     */
    private fun sendDownloadEvent(audio: Audio, resources: DownloadEventUseCaseResources) {
        // A new use case is built for each event from the bundled cache, preferences and search
        // tracker, and the object returned by withAudio(audio) is what the coroutine delegate
        // executes.
        with(StartDownloadEventUseCase(resources.cache, resources.userPreferences, resources.startSearchEventCache)) {
            resources.executeCoroutineDelegate.execute(withAudio(audio))
        }
    }

    /**
     * Precarga los 3 tamaños de imagen del audio
     */
    private fun preloadImages(context: Context, audio: Audio) {
        // Glide is bound to the application context, so these preloads are not tied to the
        // caller's lifecycle. If applicationContext is null, nothing is preloaded.
        context.applicationContext?.also {
            Glide.with(it).load(audio.image).preload()
            Glide.with(it).load(audio.imagexl).preload()
            Glide.with(it).load(audio.bigImage).preload()
        }
    }

    /**
     * Método para forzar la descarga sin preguntar si quiere usar datos móviles
     *
     * @param context Context
     * @param audio   Audio del cual se desea descargar el archivo de audio
     */
    fun downloadAudioForced(context: Context, audio: Audio?) {
        // A null audio does nothing at all.
        audio?.also {
            // Free space from 0 up to the audio's filesize inclusive posts NOT_ENOUGH_STORAGE,
            // reports to CrashReporter and aborts. For example, 40 free against a filesize of 60
            // aborts, while a negative result falls outside the range and lets the download go
            // ahead.
            val totalSpace = AppUtils.getFreeSpaceMb(UserPreferences(context, Gson()).getDownloadFolder(context))
            if (totalSpace in 0..it.filesize) {
                EventBus.getDefault().post(EnoughStorageEvent.NOT_ENOUGH_STORAGE)
                CrashReporter.report(Exception("No hay suficiente espacio para descargar el audio"))
                return
            }
            context.showToast(context.getString(R.string.init_download), Toast.LENGTH_SHORT)
            // Unlike downloadAudio, this passes shouldForceDownload=true to startDownload.
            startDownload(context, audio, true)
        }
    }

    /**
     * Revisa los preferences para ver si se usará el downloader alternativo
     */
    fun isAlternativeDownloader(context: Context) = UserPreferences(context, Gson()).currentDownloader == DownloaderEngine.ALTERNATIVE

    /**
     * Inicia, cancela o elimina la descarga de un [audio] según su estado.
     */
    fun downloadByStatus(context: Context, audio: Audio): Boolean {
        // Both trackers in the resources bundle share these per-call preferences and this
        // ScreenCache, and every branch below that sends a download event uses the bundle.
        val preferences = UserPreferences(context, Gson())
        val appPreferences = AppPreferences(GaltetroApplication.instance.applicationContext)
        val screenCache = ScreenCache()
        val resources = DownloadEventUseCaseResources(ExecuteCoroutineDelegate(), preferences, AmplitudeDownloadEvents(preferences, appPreferences, screenCache), StartSearchEventTracker(preferences, appPreferences, screenCache))
        // A downloaded audio gets a DeleteDownloadsJob, a downloading one a CancelDownloadJob, an
        // online one a new download and an errored one a retry. Any other status does nothing and
        // returns true.
        when (audio.statusForView) {
            Audio.Status.DOWNLOADED -> enqueueCachedDownloadJob(context, audio)
            Audio.Status.DOWNLOADING -> {
                enqueueDownloadJob(context, audio)
            }
            Audio.Status.ONLINE -> {
                // Chequea si el usuario ha restringido el uso de datos en background
                EventTracker.getInstance().track(MainActivityEvent.CHECK_BACKGROUND_RESTRICTED)
                // When the Wi-Fi-only preference is on and there is no Wi-Fi, a dialog offers
                // either to download anyway (send the event, then force the download) or to open
                // settings. The method returns false even when no MainActivity instance exists to
                // show that dialog.
                if (UserPreferences(context, Gson()).wifiDownload && !AppUtils.isWifiConnected(context)) {
                    MainActivity.getInstance()?.let { activity ->
                        activity.createAlertDialog(
                                message = R.string.audio_download_3g,
                                onPositiveClick = {
                            sendDownloadEvent(audio, resources)
                            downloadAudioForced(context, audio)
                        }, neutral = R.string.audio_download_go_settings, onNeutralClick = {
                            activity.startActivity(SettingsActivity.createIntent(context))
                        })
                    }
                    return false
                }
                // An expired audio only gets an informational dialog, and the method still returns
                // true. Otherwise the event is sent before downloadAudio, which runs its own
                // storage check.
                if (audio.hasExpired()) MainActivity.getInstance()?.let { activity ->
                    activity.createAlertDialog(
                            message = R.string.player_audio_expired,
                            positive = R.string.ok_button,
                            negative = 0, onPositiveClick = { })
                }
                else {
                    sendDownloadEvent(audio, resources)
                    downloadAudio(context, audio)
                }
            }
            Audio.Status.ERROR, Audio.Status.ERROR_INTEGRITY -> {
                // The retry path checks storage before Wi-Fi and returns true when space is short.
                // Callers therefore get false only when the mobile-data dialog path was taken.
                val totalSpace = AppUtils.getFreeSpaceMb(UserPreferences(context, Gson()).getDownloadFolder(context))
                if (totalSpace in 0..audio.filesize) {
                    EventBus.getDefault().post(EnoughStorageEvent.NOT_ENOUGH_STORAGE)
                    CrashReporter.report(Exception("No hay suficiente espacio para descargar el audio"))
                    return true
                }
                if (UserPreferences(context, Gson()).wifiDownload && !AppUtils.isWifiConnected(context)) {
                    MainActivity.getInstance()?.let { activity ->
                        activity.createAlertDialog(
                                message = R.string.audio_download_3g,
                                onPositiveClick = {
                            sendDownloadEvent(audio, resources)
                            downloadAudioForced(context, audio)
                        }, neutral = R.string.audio_download_go_settings, onNeutralClick = {
                            activity.startActivity(SettingsActivity.createIntent(context)) })
                    }
                    return false
                }
                // The storage check already ran above, so the toast, the event and an unforced
                // startDownload are called directly here.
                context.showToast(context.getString(R.string.init_download), Toast.LENGTH_SHORT)
                sendDownloadEvent(audio, resources)
                startDownload(context, audio)
            }
            else -> {
            }
        }
        return true
    }

    /**
     * Vuelve a lanzar las descargas con error o en curso.
     * Restricción: sólo las iniciadas hace menos de una semana
     */
    fun restartDownloads(context: Context, isAlternative: Boolean, forceAll: Boolean = false) {
        // defer postpones the database query and the Wi-Fi read until subscription, and both run
        // on the computation scheduler. Each row is then handled on the main thread, and any error
        // is swallowed by the empty error callback.
        Observable.defer { Observable.from(findRecentDownloads(isAlternative, forceAll, AppUtils.isWifiConnected(context))) }
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(MainThreadSchedulers.mainThread())
                .doOnNext { download ->
                    AppLog.debug("cachedd restarting ${download.audio?.title}")
                    // Cached audios resume through the alternative service. Others restart with
                    // the forced, subscription and auto flags stored on their AudioDownload row,
                    // and rows whose audio is null are skipped.
                    download.audio?.also {
                        if (it.isCached) resumeCachedAudio(context, it)
                        else startDownload(context, it, download.isForced, download.isFromSubscription, download.isAuto)
                    }
                }
                .subscribe({}, {})
    }

    /**
     * Reinicia las descargas del downloader alternativo, excepto las cacheadas
     */
    fun restartAllDownloads(context: Context) {
        // isAlternative=true selects rows for the alternative engine, and forceAll=true drops
        // every cached audio from the restart.
        restartDownloads(context, true, true)
    }

    /**
     * Ejecutor del sondeo periódico de las descargas
     */
    private var executor: ScheduledThreadPoolExecutor? = null

    /**
     * Arranca el sondeo cada segundo si no está en marcha
     */
    fun startPolling(context: Context) {
        // The null check keeps at most one executor. Its single thread runs the poller right away
        // and then every 1000 ms until stopPollingIfIdle shuts it down.
        if (executor == null) {
            executor = ScheduledThreadPoolExecutor(1).also {
                it.scheduleAtFixedRate(DownloadProgressPoller(context), 0, 1000, TimeUnit.MILLISECONDS)
            }
        }
    }

    /**
     * Detiene el sondeo si no quedan descargas en cola sin terminar
     */
    fun stopPollingIfIdle() {
        // Polling stops only when the query returns an empty list. A null result, or any queued
        // row below 100 progress, keeps it running.
        Select().from(AudioDownload::class.java).where("queueid != ? AND progress < 100", 0).execute<AudioDownload>().takeIf { it?.size == 0 }?.also {
            executor?.let {
                it.shutdownNow()
                // Clearing the field lets the next startPolling build a new executor, because a
                // shut-down executor rejects new tasks.
                executor = null
            }
        }
    }

    /**
     * Encola el job de cada audio en estado DOWNLOADING
     */
    fun resumeDownloadingAudios(context: Context) {
        // Every audio in DOWNLOADING status is passed to enqueueDownloadJob, which adds a
        // CancelDownloadJob; a null query result enqueues nothing.
        Select().from(Audio::class.java).where("status=?", Audio.Status.DOWNLOADING).execute<Audio>()?.forEach {
            enqueueDownloadJob(context, it)
        }
    }

    /**
     * Encola el [CancelDownloadJob] de un audio
     */
    fun enqueueDownloadJob(context: Context, audio: Audio) {
        GaltetroJobManager.getInstance(context).addJob(CancelDownloadJob(context, audio))
    }

    /**
     * Encola el [DeleteDownloadsJob] de un audio
     */
    fun enqueueCachedDownloadJob(context: Context, audio: Audio) {
        GaltetroJobManager.getInstance(context).addJob(DeleteDownloadsJob(context, audio))
    }

    /**
     * Inicia la descarga de un [audio], si no hay espacio suficiente lo notifica con [EnoughStorageEvent.NOT_ENOUGH_STORAGE]
     *
     * @param context Context
     * @param audio   Audio del cual se desea descargar el archivo de audio
     */
    fun downloadAudio(context: Context, audio: Audio?) {
        // This is the unforced version of downloadAudioForced: same null handling, storage guard
        // and toast, then startDownload with default flags.
        audio?.also {
            val totalSpace = AppUtils.getFreeSpaceMb(UserPreferences(context, Gson()).getDownloadFolder(context))
            if (totalSpace in 0..it.filesize) {
                EventBus.getDefault().post(EnoughStorageEvent.NOT_ENOUGH_STORAGE)
                CrashReporter.report(Exception("No hay suficiente espacio para descargar el audio"))
                return
            }
            context.showToast(context.getString(R.string.init_download), Toast.LENGTH_SHORT)
            startDownload(context, audio)
        }
    }

    /**
     * Verifica el consumo actual
     * y encola las descargas automáticas si aplica
     */
    fun checkAutoDownloads(context: Context, restrictCountIndex: Int) {
        AppLog.debug("autooo checking...")
        // Auto downloads run only while the current data-saving mode is on. The slot count is
        // computed on the IO scheduler, and the rest runs on the main thread with errors ignored.
        UserPreferences(context, Gson()).also { userPreferences ->
            if (!userPreferences.isCurrentSavingData) return
            AppPreferences(context).also { preferences ->
                PlayQueueManager.getInstance(context).updateAutoQueueSlots()
                PlayQueueManager.getInstance(context).countDownloadSlots(restrictCountIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { numSlots ->
                            if (numSlots != null && numSlots == PlayQueueManager.numSlots) preferences.setAutoDownloadsSize(0)
                            // When the count equals PlayQueueManager.numSlots, the stored
                            // auto-download size is reset to 0. A count of 0 queues nothing.
                            if (numSlots != null && numSlots == 0) return@subscribe
                            val queue = PlayQueueManager.getInstance(context).copyQueue()!!
                            // This needs at least one queue entry after restrictCountIndex: index
                            // 3 needs a queue of 5 or more. The loop then scans from index 3
                            // itself to the end.
                            if (restrictCountIndex + 1 < queue.size) {
                                var availableSlots = numSlots
                                for (index in restrictCountIndex until queue.size) {
                                    val audio = queue[index]
                                    AppLog.debug("autooo [$index] ${audio.title} numSlots = $availableSlots")
                                    // Scanning stops once the slots counted at subscription time
                                    // are used up.
                                    if (availableSlots <= 0) return@subscribe
                                    // Only uncached audios are considered, and Wi-Fi is checked
                                    // again for each entry.
                                    if (AppUtils.isWifiConnected(context) && !audio.isCached) {
                                        val freeSpaceMb = AppUtils.getFreeSpaceMb(UserPreferences(context, Gson()).getDownloadFolder(context))
                                        val autoDownloadsSize = preferences.autoDownloadsSize
                                        val maxAutoDownloadsSize = userPreferences.spaceSavingData * 1024
                                        // Free space must fall outside 0..filesize, and the stored
                                        // auto size plus filesize*1024 must stay under
                                        // spaceSavingData*1024. For example, spaceSavingData 2
                                        // gives a cap of 2048; with 1000 already used, a filesize
                                        // of 1 (2024) is queued but a filesize of 2 (3048) is not.
                                        if (freeSpaceMb !in 0..audio.filesize && autoDownloadsSize + audio.filesize * 1024 < maxAutoDownloadsSize) {
                                            AppLog.debug("autooo Bajo consumo: ENQUEUE DOWNLOAD: ${audio.title}")
                                            // Each audio passed to cacheAudio uses up one slot.
                                            cacheAudio(context, audio)
                                            availableSlots--
                                        }
                                    }
                                }
                            }
                        },
                        { })
            }
        }
    }

    /**
     * Groups the delegate and trackers that sendDownloadEvent needs, so one set can be built per
     * user action and shared across all the events it sends.
     */
    data class DownloadEventUseCaseResources(
            val executeCoroutineDelegate: ExecuteCoroutineDelegate,
            val userPreferences: UserPreferences,
            val cache: AmplitudeDownloadEvents,
            val startSearchEventCache: StartSearchEventTracker)

    /**
     * Descarga una lista de audios
     *
     * @param context Context
     * @param audios  Lista de audios del cual se desea descargar el archivo de audio
     * @return true si se pueden descargar los audios (WIFI o PermitirDatosMoviles activo) <br></br>
     * false si no se podran descargar los audios (PermitirDatosMoviles inactivo o 3G)
     */
    fun downloadAll(context: Context, audios: List<Audio>): Boolean {
        val preferences = UserPreferences(context, Gson())
        val appPreferences = AppPreferences(GaltetroApplication.instance.applicationContext)
        val screenCache = ScreenCache()
        val resources = DownloadEventUseCaseResources(ExecuteCoroutineDelegate(), preferences, AmplitudeDownloadEvents(preferences, appPreferences, screenCache), StartSearchEventTracker(preferences, appPreferences, screenCache))
        /**
         * takeIf yields the preferences only when Wi-Fi-only downloading is on and Wi-Fi is
         * absent. In that case a dialog is shown and false is returned at once; otherwise the run
         * block executes.
         */
        preferences.takeIf { it.wifiDownload && !AppUtils.isWifiConnected(context) }?.also {
            DialogBuilder(context).setTitle(R.string.download).setMessage(R.string.audio_download_3g).setOkButtonText(R.string.dialog_button_yes).setNeutralButtonText(R.string.audio_download_go_settings)
                    .setCancelButtonText(R.string.dialog_button_no)
                    .setOkButtonCallback {
                        // Confirming sends the event and starts each audio with
                        // shouldForceDownload=true, without any free-space check.
                        audios.forEach {
                            sendDownloadEvent(it, resources)
                            startDownload(context, it, true)
                        }
                    }
                    .setNeutralButtonCallback { context.startActivity(SettingsActivity.createIntent(context)) }
                    .create().show()
            return false
        } ?: run {
            // Without the Wi-Fi restriction, the PodcastFragment instance is cleared, each audio
            // is started unforced, and the method returns true.
            PodcastFragment.setInstance(null)
            audios.forEach {
                sendDownloadEvent(it, resources)
                startDownload(context, it)
            }
            return true
        }
    }

    /**
     * Marca el audio como cacheado y lo descarga con el downloader alternativo como descarga automática
     */
    fun cacheAudio(context: Context, audio: Audio) {
        // Images are preloaded and the cached flag is set before the downloading state is saved on
        // the IO scheduler. The alternative service starts only after that succeeds, as an auto
        // download, and errors are ignored.
        preloadImages(context, audio)
        audio.setCached(true)
        audio.setAudioDownloading(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { DownloadAlternativeService.startDownload(context, audio, false, false, true) }, { })
    }

    /**
     * Reanuda la descarga de un audio cacheado
     */
    fun resumeCachedAudio(context: Context, audio: Audio) {
        preloadImages(context, audio)
        // Cached audios always resume through DownloadAlternativeService, whichever engine is
        // selected.
        DownloadAlternativeService.startCachedDownload(context, audio)
    }

    /**
     * Inicia el servicio de descarga que corresponda
     */
    fun startDownload(context: Context, audio: Audio, shouldForceDownload: Boolean = false, fromSubscription: Boolean = false, isAuto: Boolean = false) {
        // The DOWNLOADING change is posted on EventBus before setAudioDownloading runs.
        EventBus.getDefault().post(DownloadChangedEvent(audio, Audio.Status.DOWNLOADING))
        preloadImages(context, audio)
        // The engine preference is read only after setAudioDownloading completes. The alternative
        // path only starts its service, while the standard path passes false as its fourth flag
        // and also starts progress polling, which stopPollingIfIdle later ends.
        audio.setAudioDownloading(isAuto).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { if (isAlternativeDownloader(context)) DownloadAlternativeService.startDownload(context, audio, shouldForceDownload, fromSubscription, isAuto)
                else {
                    DownloadService.startDownloadWithStorage(context, audio, shouldForceDownload, false, fromSubscription, isAuto)
                    startPolling(context)
                } }, { })
    }
}
