/*
 * Links downloaded Audio rows to the Topic they were fetched for, one row per pair, in a table
 * used for surprise-me picks. Both foreign keys cascade, so deleting or re-keying an Audio or
 * Topic removes or updates its link rows. clearTable wipes every link, and saveAll adds a batch
 * for one topic.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.provider.BaseColumns;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;

import app.listing.DatabaseChange;

import java.util.List;

@Table(name = "SurpriseMeAudio", id = BaseColumns._ID)
public class SurpriseMeAudio extends Model implements DatabaseChange {

    // Table columns
    public static final String TOPIC = "topic";

    @Column(index = true, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Audio audio;

    @Column(index = true, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Topic topic;

    public SurpriseMeAudio() {
    }

    public SurpriseMeAudio(Audio audio, Topic topic) {
        this.audio = audio;
        this.topic = topic;
    }

    public static void clearTable(){
        new Delete().from(SurpriseMeAudio.class).execute();
    }

    /**
     * Each audio is saved through saveAudio before its link row, so the link has an audio id to
     * reference. All saves share one transaction and are committed only if every one succeeds. A
     * null list does nothing, and existing links are kept.
     */
    public static void saveAll(Context context, List<Audio> audios, Topic topic){
        if(audios != null){
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for(Audio audio : audios){
                    audio.saveAudio(context);
                    new SurpriseMeAudio(audio, topic).save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            }finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

}
