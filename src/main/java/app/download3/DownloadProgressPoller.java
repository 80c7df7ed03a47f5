/*
 * Copies progress from the system DownloadManager into the local database for every AudioDownload
 * whose Audio is in the DOWNLOADING state. It first reads the queue ids of those rows from the
 * ActiveAndroid database, then asks DownloadManager for exactly those ids, and for each row that
 * has not failed saves the percentage on both the AudioDownload and its Audio. Automatic downloads
 * still running without Wi-Fi are cancelled through a job, or removed from DownloadManager when no
 * Audio is attached. Each handled row also notifies content providers and posts a
 * DownloadChangedEvent.
 */
package app.download3;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.util.AppUtils;

import java.util.HashMap;

import app.downloader.CancelDownloadJob;

import de.greenrobot.event.EventBus;

/**
 * Polls the Android DownloadManager for current progress on downloads
 * that are in the DOWNLOADING state.
 */
public class DownloadProgressPoller implements Runnable {

    private Context context;

    public DownloadProgressPoller(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        DownloadManager dmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String status_query = "SELECT * FROM AudioDownload where audio IN (SELECT _id FROM Audio WHERE status=?)";
        // The subquery selects AudioDownload rows by the status name of their Audio, bound as a
        // parameter.
        Cursor cursor = ActiveAndroid.getDatabase().query(status_query, new String[]{String.valueOf(Audio.Status.DOWNLOADING.name())});
        HashMap<Long, Long> keyFilter = new HashMap<Long, Long>();
        DownloadManager.Query queryBuilder = null;
        if (cursor != null) {
            try {
                // Sized to the row count, so each queueid fills one slot; with no rows the array
                // stays empty and no DownloadManager query is made.
                long[] filters=new long[cursor.getCount()];
                int i=0;
                while (cursor.moveToNext()) {
                    long queueId = cursor.getLong(cursor.getColumnIndex("queueid"));
                    long audio = cursor.getLong(cursor.getColumnIndex("audio"));
                    keyFilter.put(queueId, audio);
                    filters[i]=queueId;
                    i++;
                }
                if (filters.length>0)
                    queryBuilder =  new DownloadManager.Query().setFilterById(filters);
            } finally {
                // Closed in finally so an exception while reading still releases the cursor.
                cursor.close();
            }
        }
        if (queryBuilder != null) {
            Cursor downloadManagerCursor = dmanager.query(queryBuilder);
            if (downloadManagerCursor != null) {
                try {
                    while (downloadManagerCursor.moveToNext()) {
                        long queue_id    = downloadManagerCursor.getLong(downloadManagerCursor.getColumnIndex(DownloadManager.COLUMN_ID));
                        int bytes_so_far = downloadManagerCursor.getInt(  downloadManagerCursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int total_bytes  = downloadManagerCursor.getInt(  downloadManagerCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int status       = downloadManagerCursor.getInt(  downloadManagerCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // Failed downloads are skipped; successful ones still get a final progress
                        // write.
                        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_SUCCESSFUL) {
                            int progress = 0;
                            // DownloadManager reports -1 while the size is unknown, which leaves
                            // progress at 0; otherwise 512 of 2048 bytes gives 25. A zero total
                            // gives NaN or infinity, rounded to 0 or Integer.MAX_VALUE, and the
                            // range check below skips the latter.
                            if (total_bytes > -1) {
                                progress = Math.round((((float) bytes_so_far / total_bytes) * 100));
                            }
                            // Looks the row up again by queue id, passed as a string, to get a
                            // model object that can be saved.
                            AudioDownload download = new Select()
                                    .from(AudioDownload.class)
                                    .where("queueid =?", String.valueOf(queue_id))
                                    .executeSingle();
                            if (download!=null){
                                if (progress>=0 && progress<=100) {
                                    download.setProgress(progress);
                                    download.save();
                                    if (download.getAudio() != null) {
                                        download.getAudio().setProgress(progress);
                                        download.getAudio().save();
                                    }
                                    // Only unfinished automatic downloads are stopped when Wi-Fi
                                    // is down; manual ones keep going.
                                    if (status != DownloadManager.STATUS_SUCCESSFUL && !AppUtils.isWifiConnected(context) && download.isAuto()) {
                                        if (download.getAudio() != null) {
                                            GaltetroJobManager.getInstance(context).addJob(new CancelDownloadJob(context, download.getAudio()));
                                        } else {
                                            dmanager.remove(queue_id);
                                        }
                                    }
                                }
                            }
                            AppUtils.notifyContentProviders(context);
                            if (download != null) {
                                // The event always carries DOWNLOADING, even for a row
                                // DownloadManager reports as successful.
                                DownloadChangedEvent downloadEvent = new DownloadChangedEvent(download.getAudio(), Audio.Status.DOWNLOADING);
                                EventBus.getDefault().post(downloadEvent);
                            }
                        }
                    }
                } finally {
                    downloadManagerCursor.close();
                }
            }
        }
    }
}
