/*
 * Link rows between an Audio and a Podcast in the AudioPodcast table. saveAll stores a podcast,
 * its audios and one new link per audio in a single transaction, and clearAudiosByPodcast deletes
 * all links of one podcast. Both foreign keys declare SET_NULL on delete, so removing an audio or
 * a podcast leaves link rows with a null reference.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;

import app.listing.DatabaseChange;

import java.util.List;

@Table(name = "AudioPodcast", id = "_id")
public class AudioPodcast extends Model implements DatabaseChange {

    public static final String PODCAST = "podcast";

    @Column(name = "audio", onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE,
            index = true)
    private Audio audio;

    @Column(name = PODCAST, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE,
            index = true)
    private Podcast podcast;

    public AudioPodcast() {
    }

    public AudioPodcast(Audio audio) {
        this.audio = audio;
    }

    public AudioPodcast(Cursor from) {
        loadFromCursor(from);
    }

    /**
     * Does nothing unless both the list and the podcast are non-null. No existing links are looked
     * up, so each call adds another row per audio unless clearAudiosByPodcast runs first. Any
     * exception rolls back every write.
     */
    public static void saveAll(final Context context, List<Audio> audios, Podcast podcast) {
        if (audios != null && podcast != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                // Saved before the loop so the podcast has an id for the link rows.
                podcast.save();
                for (Audio audio : audios) {
                    // Audios go through their own saveAudio with the context.
                    audio.saveAudio(context);
                    AudioPodcast audioPodcast = new AudioPodcast(audio);
                    audioPodcast.setPodcast(podcast);
                    audioPodcast.save();
                }

                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public static void clearAudiosByPodcast(long podcastId) {
        // Removes only the link rows; the audios and the podcast stay.
        new Delete().from(AudioPodcast.class).where("podcast=?", podcastId).execute();
    }

    /**
     * Getters and setters
     */

    public Audio getAudio() {
        return audio;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }
}
