package com.galtetro.app.ui.podcast.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.subscription.dialog.EvteToDialog
import com.galtetro.app.model.Audio
import com.galtetro.app.model.EvteTo
import com.galtetro.app.model.Subscription

/** Opens the download settings of a subscription (the app's EvteToDialog) over a screen. */
object EvteToLauncher {

    /** Does nothing when [context] is no activity that can hold the dialog. */
    @JvmStatic
    fun showEvteTo(context: Context, evteTo: EvteTo, audio: Audio?, subscription: Subscription?) {
        val activity = context as? FragmentActivity ?: return
        EvteToDialog.newInstance(evteTo, audio, subscription)
            .show(activity.supportFragmentManager, EvteToDialog::class.java.simpleName)
    }
}
