/*
 * Job at priority 10 that records the playback position of an audio. It reloads the row by id and
 * stamps position, progress and the current time on it. It then tells the play queue manager,
 * saves the row, appends a progress record and notifies content providers.
 */
package app.jobs;

import android.content.Context;

import app.playqueue.PlayQueueManager;

import com.activeandroid.query.Select;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioProgress;
import com.galtetro.app.util.AppUtils;

import java.util.Date;

public class UpdateAudioProgressJob extends BaseJob {

    private Context context;
    private Audio audio;
    private int position;
    private int progress;

    public UpdateAudioProgressJob(Context context, Audio audio, int position, int progress) {
        super(10);
        this.context = context;
        this.audio = audio;
        this.position = position;
        this.progress = progress;
    }

    @Override
    public void onRun() throws Throwable {
        long id = audio.getId();
        // Reloading means the write goes onto the current stored row; if the row is gone, nothing
        // is saved.
        audio = new Select().from(Audio.class).where("_id=?", id).executeSingle();
        if (audio != null) {
            long millis = new Date().getTime();
            audio.setPlayPosition(position);
            audio.setPlayProgress(progress);
            audio.setLastListenDate(millis);
            PlayQueueManager.getInstance(context).updatePlayback(audio);
            audio.save();
            // The progress record stores time in seconds, so 5500 ms becomes 5.
            AudioProgress audioProgress = new AudioProgress(id, position, millis / 1000);
            audioProgress.save();
            AppUtils.notifyContentProviders(context);
        }
    }
}
