package app.playback3;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioQueue;

import java.util.ArrayList;
import java.util.HashMap;

import app.di.injection.AudioQueueRepository;
import app.jobs.BaseJob;

/**
 * Clase que implementará una tarea para un audio o lista de audios
 * que el usuario encole en la cola de escucha.
 */
public class EnqueueAudiosJob extends BaseJob {

    /**
     * Variable global que contiene el audio a encolar en el caso que encolemos un sólo audio.
     */
    private Audio audio;

    /**
     * Variable global que contiene la lista de audios que se desean encolar. Nule sino se encolará sólo un audio,
     */
    private ArrayList<Audio> audios;

    /**
     * Variable global que indica el context de la aplicación
     */
    private Context context;

    /**
     * Flag para indicar si se limpia la cola de escucha antes de encolar.
     */
    private boolean clearQueue;
    /**
     * Variable global que indica la posición en la que se encolará el audio
     */
    private int position;

    /**
     * Mapa global en el que por audio indicará si dicho audio procede o no de un podcast.
     */
    private HashMap<Long, Boolean> fromPodcastMap = new HashMap<>();

    /**
     * La lista de reproducción a la que pertenecerá el audio. Se puede pasar como null en caso de pertenecer a ninguna playlist.
     */
    private Long playlistId;
    

    /**
     * Used while saving to keep the playlist id an existing queue entry already has.
     */
    private AudioQueueRepository queueRepository;

    /**
     * Single-audio form. audio must be non-null because its id keys the podcast flag, and
     * playlistId stays null.
     */
    public EnqueueAudiosJob(Context context, Audio audio, int position, boolean clearQueue, boolean fromPodcast, AudioQueueRepository queueRepository) {
        super(1);
        this.audio = audio;
        this.context = context;
        this.clearQueue = clearQueue;
        this.position = position;
        this.fromPodcastMap.put(audio.getId(), fromPodcast);
        this.queueRepository = queueRepository;
    }

    /**
     * The list is copied, so later changes by the caller do not reach the job. The map is kept as
     * passed and may be null.
     */
    public EnqueueAudiosJob(Context context, ArrayList<Audio> audios, AudioQueueRepository queueRepository, int position, boolean clearQueue, HashMap<Long, Boolean> fromPodcast, Long playlistId) {
        super(1);
        this.audios = new ArrayList<>(audios);
        this.context = context;
        this.clearQueue = clearQueue;
        this.position = position;
        this.fromPodcastMap = fromPodcast;
        this.playlistId = playlistId;
        this.queueRepository = queueRepository;
    }

    /**
     * Guarda la cola de escucha en BBDD
     */
    private void saveToQueue(Audio audio) {
        // The clear runs before the lookup, so an existing row is found only when clearQueue is
        // false.
        if (clearQueue) new Delete().from(AudioQueue.class).execute();

        audio.saveAudio(context, true, null, false, true, false);

        // An existing row for this audio is reused, so the audio keeps one entry and only its
        // position is overwritten.
        AudioQueue queue = new Select().from(AudioQueue.class).where("audio=?", audio.getId()).executeSingle();
        if (queue == null) {
            queue = new AudioQueue(audio, position);
        } else {
            queue.setPosition(position);
        }

        queue.setPlayAuthor(audio.getPlayAuthor());
        // blockingGet waits on the job thread. A playlist id already stored for the audio wins
        // over this.playlistId.
        AudioQueue currentQueue = queueRepository.loadAudioQueue(audio.getId()).blockingGet();
        if (currentQueue != null) {
            queue.setPlaylistId(currentQueue.getPlaylistId());
        } else {
            queue.setPlaylistId(this.playlistId);
        }

        // The flag changes only if the map has this id; otherwise a reused row keeps its old
        // value.
        if (this.fromPodcastMap != null && this.fromPodcastMap.containsKey(audio.getId())) {
            queue.setFromPodcastOrSubscription(this.fromPodcastMap.get(audio.getId()));
        }

        queue.save();
    }

    /**
     * Guarda una lista de audios en la bbdd
     */
    synchronized private void saveListToQueue(ArrayList<Audio> audios) {
        if (clearQueue) new Delete().from(AudioQueue.class).execute();
        int pos = 0;
        for (Audio audio : audios) {
            audio.saveAudio(context, true, null, false, true, false);

            AudioQueue queue = new Select().from(AudioQueue.class).where("audio=?", audio.getId()).executeSingle();
            if (queue == null) {
                queue = new AudioQueue(audio, pos++);
            } else {
                queue.setPosition(pos++);
            }


            AudioQueue currentQueue = queueRepository.loadAudioQueue(audio.getId()).blockingGet();
            if (currentQueue != null) {
                queue.setPlaylistId(currentQueue.getPlaylistId());
            } else {
                queue.setPlaylistId(this.playlistId);
            }

            if (this.fromPodcastMap != null && this.fromPodcastMap.containsKey(audio.getId())) {
                queue.setFromPodcastOrSubscription(this.fromPodcastMap.get(audio.getId()));
            }

            queue.save();
        }
    }

    @Override
    public void onRun() throws Throwable {
        // A single audio takes precedence. If both are null, nothing is saved.
        if (audio != null) {
            saveToQueue(audio);
        } else if (audios != null) {
            saveListToQueue(audios);
        }
    }
}
