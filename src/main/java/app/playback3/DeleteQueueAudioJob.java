package app.playback3;

import android.content.Context;

import app.jobs.BaseJob;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.galtetro.app.model.AudioQueue;

/**
 * Clase que implementará una tarea para borrar un audio de la cola de escucha.
 */
public class DeleteQueueAudioJob extends BaseJob {

    /**
     * Variable global que indica el context de la aplicación.
     */
    private Context context;

    /**
     * Variable global que indica el audio a borrar de la BBDD.
     */
    private long audioId;

    /**
     * context may be null; the delete still runs and only the change notification is skipped.
     */
    public DeleteQueueAudioJob(Context context, long audioId) {
        super(1);
        this.audioId = audioId;
        this.context = context;
    }

    /**
     * Borrado de audio de la cola de escucha en BBDD.
     */
    private void deleteQueueEntry(long idOfAudioToDelete) {
        // Removes every queue row for this audio id. Having no row is not an error.
        new Delete().from(AudioQueue.class)
                .where("audio=?", idOfAudioToDelete)
                .execute();
        if (context != null) {
            // Notifies the AudioQueue table URI so its observers reload.
            context.getContentResolver().notifyChange(ContentProvider.createUri(AudioQueue.class, null), null);
        }
    }

    @Override
    public void onRun() throws Throwable {
        deleteQueueEntry(audioId);
    }
}
