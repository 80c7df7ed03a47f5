/*
 * Removes one audio download from the device: it lowers the stored auto-download size, cancels any
 * system or FileDownloader transfer, and deletes the file and its ".temp" companion.
 */
package app.download

import android.app.DownloadManager
import android.content.Context
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.util.FileCleaner
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import java.io.File
import javax.inject.Inject
import com.liulishuo.filedownloader.FileDownloader

class DownloadCleaner {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var appPreferences: AppPreferences
    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Each cleanup step runs only when its field is set, so a download that never got a queue id,
     * a download id or a file path still clears whatever parts it has.
     */
    private fun deleteDownloadFiles(cleaner: DownloadCleaner, download: AudioDownload) {
        val dm = cleaner.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The size is divided by 1024 before decrementing, so a 2048 size subtracts 2.
        cleaner.appPreferences.decrementAutoDownloadsSize(download.size / 1024)
        if (download.queueid != 0L) dm.remove(download.queueid)
        if (download.downloadId != 0) FileDownloader.getImpl().pause(download.downloadId)
        if (download.file != null) {
            var file = File(download.file)
            if (file.exists()) FileCleaner.deleteFile(cleaner.context, file, cleaner.userPreferences.treeDownloadUri)
            // The partial file is the same path with ".temp" appended, and it is deleted on its
            // own existence check.
            file = File(download.file + ".temp")
            if (file.exists()) FileCleaner.deleteFile(cleaner.context, file, cleaner.userPreferences.treeDownloadUri)
        }
    }

    /**
     * The work is deferred until subscription and repeats on every subscription.
     */
    fun removeDownload(download: AudioDownload): Completable =
            Completable.fromAction { deleteDownloadFiles(this, download) }
}
