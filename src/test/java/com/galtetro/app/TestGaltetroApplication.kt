package com.galtetro.app

import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.view.Choreographer
import androidx.media.MediaBrowserServiceCompat
import app.session2.SessionManagerImpl
import com.galtetro.app.mediabrowser.GaltetroMediaBrowserService
import com.google.android.gms.measurement.AppMeasurementService
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowStatFs
import theme.FeatureRegistry
import app.playback3.PlayerManager
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager
import com.galtetro.app.ui.MainActivity
import java.time.Duration

/**
 * The application under Robolectric (picked by its name): the app itself, plus the parts of the
 * device that Robolectric leaves out: it grants the install-time permissions the manifest asks for,
 * installs the content providers that the manifest declares
 * (the libraries' init providers among them) before the app's onCreate, highest initOrder first,
 * binds the media browser service, FileDownloader's download service and Analytics' measurement
 * service that the manifest declares, each for its client's intent (Robolectric's binding hands out
 * no binder of its own), and gives it storage: 16 GB,
 * half of it free (Robolectric's file system reports none unless told).
 */
class TestGaltetroApplication : GaltetroApplication() {

    override fun onCreate() {
        // Each test's application is a new one, as a device's process has one: the session manager's
        // singleton belongs to it, not to an earlier test's application (its preferences).
        SessionManagerImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The same for the player manager (its context and screen) and the main screen that is alive:
        // an earlier test's screen must not take this one's player.
        PlayerManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MainActivity::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The same for the app's cast manager's remote playback (it holds the application and the player)
        // and the cast library's consumers.
        cast.CastManager::class.java.getDeclaredField("remotePlayback").apply { isAccessible = true }
            .set(getCastManager(this), null)
        (VideoCastManager::class.java.getDeclaredField("consumers").apply { isAccessible = true }
            .get(VideoCastManager.getInstance()) as MutableList<*>).clear()
        // The same for the feature registry: the providers registered are this application's.
        (FeatureRegistry::class.java.getDeclaredField("providers").apply { isAccessible = true }
            .get(FeatureRegistry) as MutableList<*>).clear()
        // The install-time permissions the manifest asks for, granted as the device's installer does
        // (Robolectric grants none; runtime permissions stay the user's to give).
        val requested = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(this).grantPermissions(*requested.filter { it in INSTALL_TIME }.toTypedArray())
        // Analytics' own measurement service, which it binds as Google Play services is not installed
        // (bindable before the providers start Analytics)
        val measurement = Intent("com.google.android.gms.measurement.START")
            .setComponent(ComponentName(this, AppMeasurementService::class.java))
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
            measurement, measurement.component,
            create(AppMeasurementService::class.java).onBind(measurement)
        )
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider::class.java), info.authority)
        }
        super.onCreate()
        ShadowStatFs.registerStats("/", 4_000_000, 2_000_000, 2_000_000)
        // The display's frames come as the clock goes on, one each 20 ms; Robolectric's own moved the
        // clock on for each frame asked, so a running animation (a story's progress bar) ran to its
        // end within one idle
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(20))
        // The main thread's choreographer outlives a test; a later frame time of an earlier test's
        // clock (which starts again) would have it skip every frame until this clock passes it.
        Choreographer::class.java.getDeclaredField("mLastFrameTimeNanos").apply { isAccessible = true }
            .setLong(Choreographer.getInstance(), 0)
        val service = create(GaltetroMediaBrowserService::class.java)
        mediaBrowserService = service
        // each binding for the intent its client binds with, so another bind (e.g. to Google Play
        // services, not installed) gets no binder of theirs
        val browser = ComponentName(this, GaltetroMediaBrowserService::class.java)
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
            Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(browser), browser,
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        val downloads = create(FileDownloadService.SeparateProcessService::class.java)
        val downloadIntent = Intent(this, FileDownloadService.SeparateProcessService::class.java)
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
            downloadIntent, downloadIntent.component, downloads.onBind(downloadIntent)
        )
    }

    /** The services made for those bindings, by class: a start of one reaches that instance, as on a device. */
    val created = mutableMapOf<String, ServiceController<out Service>>()

    private fun <T : Service> create(service: Class<T>): T =
        Robolectric.buildService(service).create().also { created[service.name] = it }.get()

    /** The app's one media browser service, which its clients (and the start command's car) reach. */
    lateinit var mediaBrowserService: GaltetroMediaBrowserService

    companion object {
        /** Android's normal (install-time) permissions among those an app of this kind asks for. */
        private val INSTALL_TIME = setOf(
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.RECEIVE_BOOT_COMPLETED",
            "android.permission.WAKE_LOCK", "android.permission.VIBRATE", "android.permission.FOREGROUND_SERVICE",
            "android.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK"
        )
    }
}
