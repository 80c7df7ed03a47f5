/*
 * Finishes a download once the system download ends. It runs as a high-priority job whose onRun
 * updates the stored AudioDownload record for the audio, using the result code and path given to
 * the constructor. On success it reports the result, moves the file into the user's download
 * folder, encrypts it when the audio requires it, resets the record's progress fields and logs a
 * count of manual downloads to analytics. On failure it reports and logs the error, may start the
 * download again, and clears the stored file. Either way a DownloadAudioJob is queued with the
 * record, the final path and a new Audio holding the resulting status.
 */
package app.download3;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.downloader.DownloadService;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.GaltetroEventType;
import com.galtetro.app.model.PendingAmplitudeDownloadEventStatus;
import com.galtetro.app.model.Priority;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.FileCleaner;
import com.galtetro.core.user.UserPreferences;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.crypto.SecretKey;
import javax.inject.Inject;

import app.amplitude.events.SendDownloadEventUseCase;
import app.analytics3.FacebookAnalytics;
import crash.CrashReporter;
import app.encryption.EncryptionUtil;
import app.jobs.BaseJob;
import app.jobs.DownloadAudioJob;
import app.playback3.ExecuteCoroutineDelegate;
import app.store.event.StoreEvent;
import listen.events.StoreEventCase;

/**
 * Clase que gestionará la tarea de completar la descarga de una audio.
 */
public class DownloadTask extends BaseJob {

    /**
     * Filled by the injection call at the end of the constructor, like the other three injected
     * fields.
     */
    @Inject
    AppPreferences appPreferences;

    @Inject
    UserPreferences userPreferences;

    @Inject
    StoreEventCase eventBus;

    @Inject
    SendDownloadEventUseCase eventMapper;

    /**
     * Variable global que indica el código de resultado de la tarea de descarga.
     */
    private int resultCode;
    /**
     * Variable global que indica la ruta en la que se ha guardado el audio descargado.
     */
    private String filePath;
    /**
     * Variable global que indica el context de la aplicación.
     */
    private Context context;
    /**
     * Variable global que indica el audio descargado.
     */
    private Audio audio;

    /**
     * errorCode is a DownloadManager status; onRun handles STATUS_SUCCESSFUL and STATUS_FAILED,
     * and any other value leaves the audio as DOWNLOADING.
     */
    public DownloadTask(Context context, Audio audio, String filepath, int errorCode) {
        super(Priority.HIGH);

        this.context = context;
        this.filePath = filepath;
        this.resultCode = errorCode;
        this.audio = audio;

        GaltetroApplication.Companion.getAppComponent().inject(this);
    }

    /**
     * Encrypts the file at the field filePath, the current source, into the target path given as
     * the parameter of the same name; onRun reads true as success.
     */
    private boolean encryptFileTo(String filePath, SecretKey key) {
        return EncryptionUtil.INSTANCE.encryptFile(key, this.filePath, filePath);
    }

    @Override
    public void onRun() throws Throwable {
        // Obtenemos el audio descargado para actualizar el atributo de descargado
        Audio audio = new Audio();
        // This new Audio, holding the id plus whatever is set on it below, is what
        // DownloadAudioJob receives; the field audio is still used for events, encryption and
        // logging.
        audio.setId(this.audio.getId());

        // An existing record is updated; otherwise a blank one is created so the setters below
        // always have a target.
        AudioDownload downloadAudio = new Select().from(AudioDownload.class).where("audio=?", audio.getId()).executeSingle();
        if (downloadAudio == null) {
            downloadAudio = new AudioDownload();
        } else {
            // The end-of-download event is posted for an existing record before the result code is
            // examined, so it fires on failure as well as on success.
            if (eventBus != null && downloadAudio.shouldSendFinishEvent()) {
                eventBus.execute(new StoreEventCase.EventHolder(new StoreEvent.Builder(GaltetroEventType.END_DOWNLOAD).forDownload(downloadAudio)));
            }
        }

        // When no path was passed in, the path stored on the record is used.
        if (TextUtils.isEmpty(filePath)) {
            filePath = downloadAudio.getFile();
        }

        audio.setStatus(Audio.Status.DOWNLOADING);

        // En caso que la descarga ha acabado
        if (DownloadManager.STATUS_SUCCESSFUL == resultCode) {
            new ExecuteCoroutineDelegate().execute(eventMapper.withParams(this.audio, PendingAmplitudeDownloadEventStatus.SUCCESSFUL));
            UserPreferences mUserPreferences = new UserPreferences(context, new Gson());
            String downloadPath = mUserPreferences.getDownloadFolder(context);
            File downloadFolder = new File(downloadPath);
            try {
                // The canonical form resolves links so the prefix check below compares like with
                // like; on IOException the raw path is kept.
                downloadPath = downloadFolder.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Example: /sdcard/Download/a.mp3, with the folder at /sdcard/Music, is moved to
            // /sdcard/Music/a.mp3; a file already under the folder stays where it is.
            if (filePath != null && !filePath.startsWith(downloadPath)) {
                // Recuperamos sólo el nombre del archivo y lo movemos a la nueva carpeta

                String fileName = Uri.fromFile(new File(filePath)).getLastPathSegment();

                File sourceFile = new File(filePath);
                File destinationFile = new File(downloadPath, fileName);

                // filePath changes only if the move succeeded.
                if (FileCleaner.moveFile(context, sourceFile, destinationFile, mUserPreferences.getTreeDownloadUri())) {
                    filePath = destinationFile.getAbsolutePath();
                }
            }

            if (this.audio.shouldBeEncrypted() && !TextUtils.isEmpty(filePath)) {
                SecretKey key = appPreferences.getEncryptionKey();
                int dot = filePath.lastIndexOf(".");
                String extension = dot < 0 ? "" : filePath.substring(dot, filePath.length());
                // Example: /x/song.mp3 becomes /x/song_encrypted.mp3, and /x/song, which has no
                // dot, becomes /x/song_encrypted.
                String encryptedPath = dot < 0 ? filePath + "_encrypted" : filePath.replace(extension, "_encrypted" + extension);
                // The plain file is deleted only after encryption succeeds; otherwise the
                // unencrypted path is kept.
                if (encryptFileTo(encryptedPath, key)) {
                    new File(filePath).delete();
                    filePath = encryptedPath;
                }
            }

            audio.setStatus(Audio.Status.DOWNLOADED);

            downloadAudio.setFile(filePath);
            downloadAudio.setProgress(0);
            downloadAudio.setQueueid(0L);
            downloadAudio.setDownloadId(0);
            downloadAudio.setDownloadAt(System.currentTimeMillis());
            audio.setDownloadAt(System.currentTimeMillis());

            // Only manual downloads are counted: the query matches non-auto records whose audio is
            // neither ONLINE nor cached, and a null result counts as zero.
            if (!downloadAudio.isAuto()) {
                // Registramos en analítica el número de descargas manuales
                String where = "auto = '0' AND audio IN (SELECT _id FROM Audio WHERE status != '" + Audio.Status.ONLINE.name() + "' AND cached = '0')";
                List<AudioDownload> mediaDownloads = new Select()
                        .from(AudioDownload.class)
                        .where(where)
                        .orderBy("downloadAt DESC")
                        .execute();

                FacebookAnalytics mFacebookEvents = new FacebookAnalytics(context);
                mFacebookEvents.logAudioDownloaded(mediaDownloads == null ? 0 : mediaDownloads.size());
            }
        }

        // En caso que haya habido algún error
        else if (DownloadManager.STATUS_FAILED == resultCode) {

            new ExecuteCoroutineDelegate().execute(eventMapper.withParams(this.audio, PendingAmplitudeDownloadEventStatus.FAILED));

            CrashReporter.logException(new Exception("Audio " + this.audio.getFile(context) + " ha fallado al descargar en: " + downloadAudio.getFile()));
            AppLog.error( "DOWNLOAD: Error audio " + this.audio.getTitle());

            String mFilePathInternal = Environment.getExternalStorageDirectory() + "/galtetro";

            // A stored file outside the app folder at the root of external storage starts a new
            // download of this audio.
            if (!TextUtils.isEmpty(downloadAudio.getFile()) && !downloadAudio.getFile().startsWith(mFilePathInternal)) {
                DownloadService.startDownload(context, this.audio, false, true);
            }

            // A failure leaves the audio in ERROR and the record with no file and zero progress.
            audio.setStatus(Audio.Status.ERROR);
            audio.setProgress(0);
            downloadAudio.setProgress(0);
            downloadAudio.setFile(null);
        }

        // Actualizamos los valores del audio descargado en BBDD
        DownloadAudioJob.enqueueWithFile(context, audio, downloadAudio, true, filePath);
    }
}
