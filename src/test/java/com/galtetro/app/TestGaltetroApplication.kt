package com.galtetro.app

import android.content.ComponentName
import android.content.Intent
import androidx.media.MediaBrowserServiceCompat
import com.galtetro.app.mediabrowser.GaltetroMediaBrowserService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/**
 * The application under Robolectric (picked by its name): the app itself, plus the part of the
 * device that binds the media browser service the manifest declares (Robolectric's binding hands
 * out no binder of its own), and its storage: 16 GB, half of it free (Robolectric's file system
 * reports none unless told).
 */
class TestGaltetroApplication : GaltetroApplication() {

    override fun onCreate() {
        super.onCreate()
        ShadowStatFs.registerStats("/", 4_000_000, 2_000_000, 2_000_000)
        val service = Robolectric.buildService(GaltetroMediaBrowserService::class.java).create().get()
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, GaltetroMediaBrowserService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
    }
}
