/*
 * Reacts to system DownloadManager broadcasts. When a download completes, it finds the Audio row
 * linked to that download's queue id, reads the download's status and local file path, and queues
 * a DownloadTask job if the audio is not yet marked as downloaded. It then asks DownloadController
 * to stop polling if idle. A tap on a download notification opens MainActivity with a flag to show
 * downloads.
 */
package com.galtetro.app.downloader

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.activeandroid.ActiveAndroid
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.model.Audio
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppLog
import app.download3.DownloadController
import app.download3.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileNotFoundException

/** Broadcast receiver for DownloadManager events. */
class DownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        // Any completion broadcast first marks the service as no longer downloading, even before
        // the matching audio has been looked up.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
            // Ya no está descargando
            DownloadService.setDownloading(false)

            // If the extra is missing, the id is 0, which matches no AudioDownload queue id, so
            // nothing is queued.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
            // Database and DownloadManager queries run on the IO dispatcher rather than the
            // broadcast thread.
            GlobalScope.launch(Dispatchers.IO) {
                // Descarga completa -> encolar el proceso de comprobación
                val db = ActiveAndroid.getDatabase()
                // The subquery turns the DownloadManager queue id into the Audio row id stored in
                // AudioDownload. Only the first matching row is used.
                val query = db.query("SELECT * FROM Audio WHERE _id = (" +
                        "SELECT audio FROM AudioDownload " +
                        "WHERE queueid = ?" +
                        ")", downloadId.toString())
                query?.use {
                    if (query.moveToFirst()) {
                        val audio = Audio(query)
                        AppLog.debug("DOWNLOAD: Descarga completada ${audio.title}${audio.status.name}")

                        val downloadManager =
                            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        val downloadFileQuery = DownloadManager.Query()
                        downloadFileQuery.setFilterById(downloadId)
                        val downloadFileCursor = downloadManager.query(downloadFileQuery)
                        downloadFileCursor?.use {
                            if (downloadFileCursor.moveToFirst()) {
                                val status =
                                    downloadFileCursor.getInt(downloadFileCursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

                                // Tries to open and close the downloaded file. A missing file or
                                // null only prints a stack trace and does not stop the check job
                                // from being queued.
                                try {

                                    downloadManager.openDownloadedFile(downloadId).close()

                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                } catch (e: NullPointerException) {
                                    e.printStackTrace()
                                }

                                // Añadir job de comprobación si lo necesitamos
                                if (audio.status != Audio.Status.DOWNLOADED) {
                                    val filePath: String? =
                                        // Desde la API 24 la ruta se obtiene a partir de la URI local
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            val uri =
                                                downloadFileCursor.getString(downloadFileCursor.getColumnIndex(
                                                    DownloadManager.COLUMN_LOCAL_URI))
                                            // Converts the file URI string to a plain path. A null
                                            // column value gives a null path, which is passed to
                                            // DownloadTask as is.
                                            uri?.let { File(Uri.parse(it).path).path }
                                        } else {
                                            downloadFileCursor.getString(downloadFileCursor.getColumnIndex(
                                                DownloadManager.COLUMN_LOCAL_FILENAME))
                                        }
                                    // The raw DownloadManager status is passed along so the job
                                    // can tell success from failure.
                                    val downloadTask =
                                        DownloadTask(context, audio, filePath, status)
                                    GaltetroJobManager.getInstance(context).addJob(downloadTask)
                                }
                            }
                        }
                    }
                }

                // Runs after every completion event, even when no matching audio or download row
                // was found.
                DownloadController.stopPollingIfIdle()
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED == action) {
            // Buscar el poscast o audio descargado
            val i = Intent(context, MainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // MainActivity reads this extra to show the downloads view.
            i.putExtra("show_download", true)
            context.startActivity(i)
        }
    }
}
