/*
 * Tracks a downloaded or queued audio in the AudioDownload table: its file, size, progress, queue
 * and download ids, download time and flags. Static queries find rows by audio or podcast and
 * collect queue ids. They also pick audios to delete: fully played downloads, plus downloads at
 * least three months old measured against threeMothsAgoTime. getAutoDownloadsSize sums the on-disk
 * size of automatic downloads off the main thread.
 */
package com.galtetro.app.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.galtetro.app.util.AppLog;
import com.galtetro.core.user.UserPreferences;

import crash.CrashReporter;

import app.listing.DatabaseChange;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings({ "ImplicitCallToSuper", "UnusedDeclaration" })
@Table(name = "AudioDownload", id = "_id")
public class AudioDownload extends Model implements DatabaseChange, com.galtetro.app.interfaces.AudioItem {

  public static final String TABLE_NAME = "AudioDownload";
  public static final String CONTENT_TYPE = "contentType";
  public static final String AUDIO = "audio";
  public static final String PROGRESS = "progress";
  public static final String DOWNLOADID = "downloadId";
  public static final String QUEUEID = "queueid";
  public static final String AUTO = "auto";
  public static final String IS_ALTERNATIVE = "isAlternative";
  public static final String DOWNLOAD_AT = "downloadAt";

  // SET_NULL on delete means that removing the Audio row leaves this download with a null audio,
  // which the queries below check for.
  @Column(name = AUDIO, index = true, onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL,
      onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
  private Audio audio;
  @Column
  private String file;
  @Column
  private long downloadAt;
  @Column(name = CONTENT_TYPE)
  private String contentType;
  @Column
  private int progress;
  @Column
  private int downloadId;
  @Column
  private long size;
  @Column
  private long queueid;
  @Column
  private boolean fromSubscription;
  @Column
  private boolean forced;
  @Column(name = AUTO)
  private boolean auto;
  @Column(name = IS_ALTERNATIVE)
  private boolean isAlternative;

  public AudioDownload() {
    super();
  }

  public static long[] getAllQueueId() {
    // A row qualifies on either id, but only queueid is copied, so a row with queueid 0 and
    // downloadId 5 adds 0 to the array.
    List<AudioDownload> downloads = new Select().from(AudioDownload.class).where("queueid > 0 OR downloadId > 0").execute();
    long[] ids = new long[downloads.size()];
    int i = 0;
    for (AudioDownload download : downloads) {
      ids[i] = download.getQueueid();
      i++;
    }

    return ids;
  }

  public static List<Audio> getAudiosToDelete() {
    // A downloadAt of 0, the value when it was never set, lies below the cutoff, so such rows
    // count as old.
    List<AudioDownload> downloads =
        new Select().from(AudioDownload.class).where(DOWNLOAD_AT + "<=?", threeMothsAgoTime()).execute();
    // The list starts with downloaded audios played to 100, then adds the audios of old downloads
    // not already present. List.contains decides duplicates by Audio.equals.
    List<Audio> audios = new Select().from(Audio.class)
        .where("status=? AND playProgress=?", Audio.Status.DOWNLOADED, 100)
        .execute();
    for (AudioDownload download : downloads) {
      if (download.getAudio() != null && !audios.contains(download.getAudio())) {
        audios.add(download.getAudio());
      }
    }
    return audios;
  }

  public static AudioDownload getDownloadFromAudio(Audio audio) {
    return new Select().from(AudioDownload.class).where(AUDIO + "=?", audio.getId()).executeSingle();
  }

  public static List<Audio> getDownloadedAudiosByPodcast(Long podcastId) {
    // Results are newest first by datevalue. The podcast id is bound as a string and the status by
    // its enum name.
    return new Select().from(Audio.class)
        .where("status=? AND podcastid =?",
            Audio.Status.DOWNLOADED.name(),
            String.valueOf(podcastId))
        .orderBy("datevalue DESC")
        .execute();
  }

  /**
   * Gets the queueid asociated to a downloaded audio.
   * @param audioId
   * @return the queueid if it exists or -1 if it doesn't exist
   */
  public static long getQueueIdByAudioId(Long audioId) {
    AudioDownload download = new Select().from(AudioDownload.class)
        .where(AUDIO + " =?", audioId)
        .executeSingle();
    // A stored queueid of 0 comes back as 0, so -1 means only that no row matched the audio.
    return download != null ? download.getQueueid() : - 1;
  }

  /**
   * Checks if there are downloads older than 3 months or downloaded audios that were fully played.
   *
   * @return true if there are any such audios
   */
  public static boolean isThereListenedAudiosOrOldAudiosDownloaded() {
    // This uses counts and stops at the first true test. Unlike getAudiosToDelete, it also counts
    // old rows whose audio is null.
    return new Select().from(AudioDownload.class).where(DOWNLOAD_AT + "<=?", threeMothsAgoTime()).count() > 0
        || new Select().from(Audio.class)
            .where("status=? AND playProgress=?", Audio.Status.DOWNLOADED, 100)
            .count() > 0;
  }

  public AudioDownload(Cursor cursor) {
    loadFromCursor(cursor);
  }

  public Audio getAudio() {
    return audio;
  }

  public void setAudio(Audio audio) {
    this.audio = audio;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public long getDownloadAt() {
    return downloadAt;
  }

  public void setDownloadAt(long downloadAt) {
    // As a result, this setter cannot reset a stored time back to 0.
    if (downloadAt > 0) {//Non-positive times are ignored
      this.downloadAt = downloadAt;
    }
  }

  public int getDownloadId() {
    return downloadId;
  }

  public void setDownloadId(int downloadId) {
    this.downloadId = downloadId;
  }

  public String getDownloadSession(UserPreferences userPreferences) {
    // Joins the session, then the queue id when positive or else the absolute download id, then
    // the row id, with no separators. For example, session s, queueid 0, downloadId -7 and id 12
    // give s712.
    return userPreferences.getSession() + String.valueOf(queueid > 0 ? queueid : Math.abs(downloadId)) + getId();
  }

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    AppLog.error("FILE: " + file);
    this.file = file;
    AppLog.error("FILE: " + file);
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public boolean shouldSendFinishEvent() {
    // True only when the download was neither automatic nor from a subscription.
    return !isAuto() && !isFromSubscription();
  }

  public long getQueueid() {
    return queueid;
  }

  public void setQueueid(long queueid) {
    this.queueid = queueid;
  }

  public boolean isFromSubscription() {
    return fromSubscription;
  }

  public void setFromSubscription(boolean fromSubscription) {
    this.fromSubscription = fromSubscription;
  }

  public boolean isForced() {
    return forced;
  }

  public void setForced(boolean forced) {
    this.forced = forced;
  }

  public boolean isAlternative() {
    return isAlternative;
  }

  public void setAlternative(boolean alternative) {
    isAlternative = alternative;
  }

  public boolean isAuto() {
    return auto;
  }

  public void setAuto(boolean auto) {
    this.auto = auto;
  }

  public static Single<Long> getAutoDownloadsSize() {
    // defer postpones the database and file scan until subscription time, so it runs on the io
    // scheduler rather than on the thread that builds the Single. The result arrives on the main
    // thread.
    return Single.defer(() -> Single.just(queryAutoDownloadSize()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }


  private static long queryAutoDownloadSize() {
    try {
      long size = 0;
      // Only rows flagged auto are summed, and rows with an empty path or a missing file are
      // skipped.
      List<AudioDownload> downloads =
          new Select().from(AudioDownload.class).where(AudioDownload.AUTO + "=?", true).execute();
      if (downloads != null && downloads.size() > 0) {
        for (AudioDownload download : downloads) {
          // Each file is converted to kilobytes before it is added, so files of 1500 and 600 bytes
          // give 1 + 0 = 1, not 2100 / 1024 = 2.
          if (download != null
              && !TextUtils.isEmpty(download.getFile())
              && new File(download.getFile()).exists()) {
            // Size in kilobytes
            size += new File(download.getFile()).length() / 1024;
          }
        }
      }
      return (size > 0 ? size : 0);
    }
    catch (Exception e) {
      // Any exception during the query or the file checks is reported, and the total becomes 0.
      CrashReporter.report(e);
      return 0;
    }
  }

  private static long threeMothsAgoTime() {
    Calendar calendar = Calendar.getInstance();
    // Subtracts three calendar months in the default time zone, clamping the day of month when the
    // target month is shorter.
    calendar.add(Calendar.MONTH, -3);
    return calendar.getTimeInMillis();
  }
}
