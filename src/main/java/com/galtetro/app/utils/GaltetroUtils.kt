package com.galtetro.app.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.StatFs
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.galtetro.app.R
import com.galtetro.app.data.Audio
import torvenor.bajoca.lib.getStatusBarHeight as statusBarHeightOf
import java.io.File

/**
 * App-wide helpers called statically (Java: GaltetroUtils.x()). Holds only the members its callers
 * use so far.
 */
object GaltetroUtils {

    /** The string resource to show for [res]; the app has one set of texts, so it is [res] itself. */
    @JvmStatic
    @StringRes
    fun resolveStringRes(@StringRes res: Int): Int = res

    /** A message with its title and an OK button. */
    @JvmStatic
    fun showDialog(context: Context, title: String?, message: String?) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /** As [showDialog], with an icon beside the title. */
    @JvmStatic
    fun showDialog(context: Context, @DrawableRes icon: Int, title: String?, message: String?) {
        AlertDialog.Builder(context)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Something is playing: play the chosen audio now (playNow), queue it after the current one
     * (playNext) or leave it (cancel; null only closes the dialog).
     */
    @JvmStatic
    fun showWarningPlayListDialog(
        context: Context,
        playNow: DialogInterface.OnClickListener?,
        cancel: DialogInterface.OnClickListener?,
        playNext: DialogInterface.OnClickListener?
    ) = showWarningPlayListDialog(context, playNow, cancel, playNext, null)

    /** As above; the message names the audio when it is given. */
    @JvmStatic
    fun showWarningPlayListDialog(
        context: Context,
        playNow: DialogInterface.OnClickListener?,
        cancel: DialogInterface.OnClickListener?,
        playNext: DialogInterface.OnClickListener?,
        audio: Audio?
    ) {
        val title = audio?.title
        AlertDialog.Builder(context)
            .setTitle(R.string.warning_playlist_title)
            .setMessage(
                if (title.isNullOrEmpty()) context.getString(R.string.warning_playlist_body)
                else context.getString(R.string.warning_playlist_body_audio, title)
            )
            .setPositiveButton(R.string.warning_playlist_play_now, playNow)
            .setNeutralButton(R.string.cancel, cancel)
            .setNegativeButton(R.string.warning_playlist_play_next, playNext)
            .show()
    }

    /**
     * Listening is set to wifi only and there is none: play anyway, wait for wifi (nothing more) or
     * open the settings.
     */
    @JvmStatic
    fun showOnlyListenWifiDialog(
        context: Context,
        startAnyway: DialogInterface.OnClickListener?,
        waitForWifi: DialogInterface.OnClickListener?,
        goToSettings: DialogInterface.OnClickListener?
    ) {
        AlertDialog.Builder(context)
            .setTitle(R.string.dialog_listen_only_wifi_title)
            .setMessage(R.string.dialog_listen_only_wifi_body)
            .setPositiveButton(R.string.only_wifi_listen_anyway, startAnyway)
            .setNegativeButton(R.string.cancel, waitForWifi)
            .setNeutralButton(R.string.dialog_listen_only_wifi_go_settings, goToSettings)
            .show()
    }

    /** Subscribe to the named podcast (yes) or not (no; null only closes the dialog). */
    @JvmStatic
    fun suscribePodcastDialog(
        context: Context,
        yes: DialogInterface.OnClickListener?,
        no: DialogInterface.OnClickListener?,
        podcastName: String?
    ) {
        AlertDialog.Builder(context)
            .setTitle(R.string.subscribe_podcast_dialog_title)
            .setMessage(context.getString(R.string.subscribe_podcast_dialog_body, podcastName.orEmpty()))
            .setPositiveButton(R.string.accept, yes)
            .setNegativeButton(R.string.cancel, no)
            .show()
    }

    /** A popup that closes on a touch outside it (it needs a background for that). */
    @JvmStatic
    fun fixPopupWindow(popupWindow: PopupWindow) {
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
    }

    /** Moves a file (a rename, else a copy and delete); true when it is at [to]. */
    @JvmStatic
    fun moveFile(from: String, to: String): Boolean {
        val source = File(from)
        val target = File(to)
        if (!source.exists()) return false
        target.parentFile?.mkdirs()
        if (source.renameTo(target)) return true
        return try {
            source.copyTo(target, overwrite = true)
            source.delete()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Copies [from] over [to] (made or replaced). */
    @JvmStatic
    @Throws(java.io.IOException::class)
    fun copy(from: File, to: File) {
        from.copyTo(to, overwrite = true)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = context.statusBarHeightOf()

    /** The bytes free for the app on the storage that holds [path]. */
    @JvmStatic
    fun remainingLocalStorage(path: String): Long = try {
        StatFs(path).availableBytes
    } catch (e: IllegalArgumentException) {
        0L
    }
}
