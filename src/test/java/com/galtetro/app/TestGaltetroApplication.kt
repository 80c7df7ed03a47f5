package com.galtetro.app

import android.content.ComponentName
import android.content.Intent
import androidx.media.MediaBrowserServiceCompat
import com.galtetro.app.mediabrowser.GaltetroMediaBrowserService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The application under Robolectric (picked by its name): the app itself, plus the part of the
 * device that binds the media browser service the manifest declares (Robolectric's binding hands
 * out no binder of its own).
 */
class TestGaltetroApplication : GaltetroApplication() {

    override fun onCreate() {
        super.onCreate()
        val service = Robolectric.buildService(GaltetroMediaBrowserService::class.java).create().get()
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, GaltetroMediaBrowserService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
    }
}
