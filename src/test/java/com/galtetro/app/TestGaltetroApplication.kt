package com.galtetro.app

import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import androidx.media.MediaBrowserServiceCompat
import app.session2.SessionManagerImpl
import com.galtetro.app.mediabrowser.GaltetroMediaBrowserService
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import theme.FeatureRegistry

/**
 * The application under Robolectric (picked by its name): the app itself, plus the parts of the
 * device that Robolectric leaves out: it installs the content providers that the manifest declares
 * (the libraries' init providers among them) before the app's onCreate, highest initOrder first,
 * binds the media browser service and FileDownloader's download service that the manifest
 * declares (Robolectric's binding hands out no binder of its own), and gives it storage: 16 GB,
 * half of it free (Robolectric's file system reports none unless told).
 */
class TestGaltetroApplication : GaltetroApplication() {

    override fun onCreate() {
        // Each test's application is a new one, as a device's process has one: the session manager's
        // singleton belongs to it, not to an earlier test's application (its preferences).
        SessionManagerImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The same for the feature registry: the providers registered are this application's.
        (FeatureRegistry::class.java.getDeclaredField("providers").apply { isAccessible = true }
            .get(FeatureRegistry) as MutableList<*>).clear()
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider::class.java), info.authority)
        }
        super.onCreate()
        ShadowStatFs.registerStats("/", 4_000_000, 2_000_000, 2_000_000)
        val service = Robolectric.buildService(GaltetroMediaBrowserService::class.java).create().get()
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, GaltetroMediaBrowserService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        val downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, FileDownloadService.SeparateProcessService::class.java),
            downloads.onBind(Intent(this, FileDownloadService.SeparateProcessService::class.java))
        )
    }
}
