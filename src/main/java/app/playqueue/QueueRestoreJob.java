/*
 * High-priority background job that replays the saved play queue to a QueueCallback. It calls
 * onQueueStart, then reads every AudioQueue row in ascending position and passes each row's audio,
 * with that row's PlayAuthor set on it, to onAudioRestored. onQueueEnd follows only if the loop
 * finishes; any error leads to onQueueFailed and is rethrown.
 */
package app.playqueue;

import android.content.Context;

import com.activeandroid.query.Select;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioQueue;
import com.galtetro.app.model.Priority;

import java.util.List;

import app.jobs.BaseJob;

public class QueueRestoreJob extends BaseJob {

    private Context context;

    private QueueCallback callback;

    public QueueRestoreJob(Context context, QueueCallback callback) {
        super(Priority.HIGH);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onRun() throws Throwable {
        // Called outside the try, so if it throws, the error reaches the runner without
        // onQueueFailed being called.
        callback.onQueueStart();
        try {
        // Sacar queue
        List<AudioQueue> queue = new Select().from(AudioQueue.class).orderBy("position ASC").execute();
        if (queue != null) {
            for (AudioQueue queueItem : queue) {
                Audio audio = queueItem.getAudio();
                // The author comes from the queue row rather than the audio row, so each entry
                // keeps the author it was queued with.
                audio.setPlayAuthor(queueItem.getPlayAuthor());
                callback.onAudioRestored(audio, queueItem.isFromPodcastOrSubscription());
            }
        }
        } catch (Throwable t) {
            callback.onQueueFailed();
            throw t;
        }
        // Skipped if the query or a callback throws; onQueueFailed is called instead.
        callback.onQueueEnd();
    }
}
