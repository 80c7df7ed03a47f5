/*
 * High-priority background job that rechecks the downloaded file of one audio and reports the
 * outcome through a QueueCallback. onRun reloads the audio by id, and if its status is DOWNLOADED
 * it reads the matching AudioDownload record. When the recorded file is gone, it searches four
 * folders for a file with the same name and points the audio at the first match. If there is no
 * match, the audio is marked ERROR and the download's file and progress are cleared. The six
 * notify flags and the optional PlayAuthor are handed back to the callback once the database work
 * is done.
 */
package app.playqueue;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.google.gson.Gson;
import com.galtetro.app.amplitude.data.model.PlayAuthor;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.Priority;
import com.galtetro.app.util.AppUtils;
import com.galtetro.core.user.UserPreferences;

import java.io.File;

import crash.CrashReporter;
import app.jobs.BaseJob;

public class AudioDownloadJob extends BaseJob {

    /**
     * Used to read the user's download folder and the app's external files folder, and passed to
     * every audio read and save.
     */
    private Context context;

    private Audio audio;

    private QueueCallback callback;

    /**
     * The job never reads these flags itself; it only forwards them, in this order, as the six
     * booleans of onAudioDownloadRestored.
     */
    private boolean notifyStart, notifyProgress, notifyFinish, notifyError, notifyCancel, notifyRetry;

    /**
     * May be null; when present it is set on the audio just before the final callback.
     */
    private PlayAuthor playAuthor;

    public AudioDownloadJob(Context context, Audio audio, QueueCallback callback, boolean notifyStart, boolean notifyProgress, boolean notifyFinish, boolean notifyError, boolean notifyCancel, boolean notifyRetry, PlayAuthor play_author) {
        super(Priority.HIGH);
        this.context = context;
        this.audio = audio;
        this.callback = callback;
        this.notifyStart = notifyStart;
        this.notifyProgress = notifyProgress;
        this.notifyFinish = notifyFinish;
        this.notifyError = notifyError;
        this.notifyCancel = notifyCancel;
        this.notifyRetry = notifyRetry;
        this.playAuthor = play_author;
    }

    /**
     * Looks up only the file name: the directories in path are dropped. For example,
     * /old/dir/a.mp3 is checked as <external storage>/galtetro/a.mp3. Any exception gives false.
     */
    public boolean existsInGaltetroDir(String path) {
        try {
            String nameFile = new File(path).getName();
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/galtetro";
            dirPath = (dirPath.endsWith("/")) ? dirPath.substring(0, dirPath.length() - 1) : dirPath;
            File file = new File(dirPath + "/" + nameFile);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean existsInUserDir(String path) {
        try {
            String nameFile = new File(path).getName();
            // A new UserPreferences is built on each call to read the chosen download folder; a
            // null folder makes endsWith throw, which is caught and gives false.
            UserPreferences userPreferences = new UserPreferences(context, new Gson());
            String dirPath = userPreferences.getDownloadFolder(context);
            // Removes one trailing slash so the join adds exactly one: /sdcard/Music/ becomes
            // /sdcard/Music, and the result is /sdcard/Music/a.mp3.
            dirPath = (dirPath.endsWith("/")) ? dirPath.substring(0, dirPath.length() - 1) : dirPath;
            File file = new File(dirPath + "/" + nameFile);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean existsInDownloadDir(String path) {
        try {
            String nameFile = new File(path).getName();
            // Same name-only lookup as the galtetro check, but in the Download folder on external
            // storage.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
            dirPath = (dirPath.endsWith("/")) ? dirPath.substring(0, dirPath.length() - 1) : dirPath;
            File file = new File(dirPath + "/" + nameFile);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean existsInAppFilesDir(String path) {
        try {
            String nameFile = new File(path).getName();
            // getExternalFilesDir can return null when external storage is unavailable; the
            // NullPointerException that follows is caught and the answer is false.
            String dirPath = context.getExternalFilesDir(null).getAbsolutePath();
            dirPath = (dirPath.endsWith("/")) ? dirPath.substring(0, dirPath.length() - 1) : dirPath;
            File file = new File(dirPath + "/" + nameFile);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onRun() {
        boolean failed = false;

        // All reads and saves share one transaction, marked successful only if nothing throws; an
        // exception reports the queue as failed and skips the callback below.
        BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
        try {
            // Prefers the stored row so that status and file reflect the database; if no row has
            // this id, the audio passed in is used as it is.
            Audio dbAudio = new Select().from(Audio.class).where("_id=?", audio.getId()).executeSingle();
            if (dbAudio != null)
                audio = dbAudio;
            // Only downloaded audios are checked; any other status goes straight to commit and the
            // callback.
            if (audio.getStatus() == Audio.Status.DOWNLOADED) {
                // If no download row references this audio, the null result throws on the next
                // call. That throw is caught below, which reports onQueueFailed and rethrows.
                AudioDownload download = new Select().from(AudioDownload.class).where("audio=?", audio.getId()).executeSingle();
                String path = download.getFile();
                if (AppUtils.fileExists(path))//File exists
                {
                    // An empty link is filled from the current file value before the file field is
                    // overwritten, so the earlier value is kept in the link.
                    if (TextUtils.isEmpty(audio.getLink(context))) {
                        audio.setLink(audio.getFile(context));
                    }
                    audio.setFile(download.getFile());
                    audio.saveAudio(context);
                } else {
                    // Recorded file missing: look for its name in the user folder, app files
                    // folder, galtetro folder, then Download; the first hit becomes the file.
                    failed = true;
                    // Each branch rebuilds the exact directory its exists check used, so the saved
                    // path is the file that was just found, and failed is cleared.
                    if (existsInUserDir(path)) {
                        String nameFile = new File(path).getName();
                        UserPreferences userPreferences = new UserPreferences(context, new Gson());
                        String dirPath = userPreferences.getDownloadFolder(context);
                        dirPath = (dirPath.endsWith("/")) ? dirPath.substring(0, dirPath.length() - 1) : dirPath;
                        if (TextUtils.isEmpty(audio.getLink(context))) {
                            audio.setLink(audio.getFile(context));
                        }
                        audio.setFile(dirPath + "/" + nameFile);
                        audio.saveAudio(context);
                        failed = false;
                    } else if (existsInAppFilesDir(path)) {
                        String nameFile = new File(path).getName();
                        String dirPath = context.getExternalFilesDir(null).getAbsolutePath();
                        dirPath = (dirPath.endsWith("/")) ? dirPath.substring(0, dirPath.length() - 1) : dirPath;
                        if (TextUtils.isEmpty(audio.getLink(context))) {
                            audio.setLink(audio.getFile(context));
                        }
                        audio.setFile(dirPath + "/" + nameFile);
                        audio.saveAudio(context);
                        failed = false;
                    } else if (existsInGaltetroDir(path)) {
                        String nameFile = new File(path).getName();
                        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/galtetro";
                        dirPath = (dirPath.endsWith("/")) ? dirPath.substring(0, dirPath.length() - 1) : dirPath;
                        if (TextUtils.isEmpty(audio.getLink(context))) {
                            audio.setLink(audio.getFile(context));
                        }
                        audio.setFile(dirPath + "/" + nameFile);
                        audio.saveAudio(context);
                        failed = false;
                    } else if (existsInDownloadDir(path)) {
                        String nameFile = new File(path).getName();
                        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
                        dirPath = (dirPath.endsWith("/")) ? dirPath.substring(0, dirPath.length() - 1) : dirPath;
                        if (TextUtils.isEmpty(audio.getLink(context))) {
                            audio.setLink(audio.getFile(context));
                        }
                        audio.setFile(dirPath + "/" + nameFile);
                        audio.saveAudio(context);
                        failed = false;
                    }
                    // None of the four folders held the name: the problem is reported, the
                    // download loses its file, its progress drops to zero, and the audio is saved
                    // with status ERROR.
                    if (failed) {//File not exists
                        CrashReporter.report(new Exception("Audio descargado marcado como error: " + path));
                        download.setFile(null);
                        download.setProgress(0);
                        audio.saveAudio(context, true, Audio.Status.ERROR);
                    }
                }
                // Runs whether the file was found or not, linking the download row to the updated
                // audio before saving it.
                download.setAudio(audio);
                download.save();
            }

            // Reached only if nothing above threw; this is the only place the transaction is
            // marked successful.
            ActiveAndroid.setTransactionSuccessful(transaction);
        } catch (Throwable t) {
            // The callback hears of the failure before the exception is rethrown, so the job
            // runner still gets the original error. The finally block then ends the transaction
            // without a success mark, and the final callback below is skipped.
            callback.onQueueFailed();
            throw t;
        } finally {
            ActiveAndroid.endTransaction(transaction);
        }
        // Set after the transaction has ended and after the last save in this method.
        if (playAuthor != null)
            audio.setPlayAuthor(playAuthor);
        // The flags are passed by position, so their order here decides which callback parameter
        // each one fills.
        callback.onAudioDownloadRestored(audio, notifyStart, notifyProgress, notifyFinish, notifyError, notifyCancel, notifyRetry);
    }
}
