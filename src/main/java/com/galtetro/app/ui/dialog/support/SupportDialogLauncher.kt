package com.galtetro.app.ui.dialog.support

import android.content.Context

/** Opens a podcast's fan-support screen, as [SupportDialogs.Launcher] does (the screens call it as SupportDialogLauncher.Companion). */
class SupportDialogLauncher {
    companion object {
        fun show(context: Context, podcastId: Long) = SupportDialogs.Launcher.show(context, podcastId)

        fun launch(context: Context, podcastId: Long) = SupportDialogs.Launcher.launch(context, podcastId)
    }
}
