/*
 * Links stored audios to a main category and a subcategory in the AudioCategory table. clearTable
 * and saveAll both treat a category with a non-null subcategory list as a main category and any
 * other category as a subcategory, and that choice decides which id column they use. saveAll
 * stores each audio, then reuses or creates its link row inside one transaction.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.galtetro.app.topic.data.model.Category;

import app.listing.DatabaseChange;

import java.util.List;

@SuppressWarnings({"UnusedDeclaration", "ImplicitCallToSuper"})
@Table(name = "AudioCategory", id = "_id")
public class AudioCategory extends Model implements DatabaseChange, com.galtetro.app.interfaces.AudioItem {

    public static final String AUDIO = "audio";
    public static final String MAIN_CATEGORY = "mainCategoryId";
    public static final String SUBCATEGORY = "subCategoryId";

    // The column is unique with REPLACE, so each audio has at most one link row.
    @Column(name = AUDIO, index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private Audio audio;
    @Column
    private long mainCategoryId;
    @Column
    private long subCategoryId;

    public AudioCategory() {
        super();
    }

    public static void clearTable(Category category) {
        // A non-null but empty subcategory list still counts as a main category.
        if (category.getSubCategories() != null) {
            new Delete().from(AudioCategory.class).where("mainCategoryId =?", category.getId()).execute();
        } else {
            new Delete().from(AudioCategory.class).where("subCategoryId =?", category.getId()).execute();
        }

    }

    public static void saveAll(Context context, List<Audio> audios, Category category) {

        // A null list does nothing and opens no transaction.
        if (audios != null) {
            BriteDatabase.Transaction transaction =
                    ActiveAndroid.beginTransaction();
            try {
                for (Audio audio : audios) {
                    // The audio is saved before its id is used in the lookup below.
                    audio.saveAudio(context);
                    // Reusing an existing row updates it in place instead of adding a second link
                    // for the same audio.
                    AudioCategory audioCategory = new Select().from(AudioCategory.class)
                            .where("audio = " + audio.getId()).executeSingle();
                    if (audioCategory == null) {
                        audioCategory = new AudioCategory();
                    }
                    audioCategory.setAudio(audio);
                    if (category.getSubCategories() != null) {
                        audioCategory.setMainCategoryId(category.getId());
                        // For a main category, the subcategory id comes from the audio itself.
                        audioCategory.setSubCategoryId(audio.getSubcategoryid());
                    } else {
                        // Only the subcategory id is set here, so a new row keeps mainCategoryId 0
                        // and a reused row keeps the main id it already had.
                        audioCategory.setSubCategoryId(category.getId());
                    }
                    audioCategory.save();
                }
                // The transaction is marked successful only after every audio is saved. An
                // exception skips this step, and endTransaction in the finally block then discards
                // the whole batch.
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public AudioCategory(Cursor cursor) {
        // Fills the fields from the cursor's current row.
        loadFromCursor(cursor);
    }

    public AudioCategory(Audio audio, long mainCategoryId, long subCategoryId) {
        this.audio = audio;
        this.mainCategoryId = mainCategoryId;
        this.subCategoryId = subCategoryId;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public long getMainCategoryId() {
        return mainCategoryId;
    }

    public void setMainCategoryId(long mainCategoryId) {
        this.mainCategoryId = mainCategoryId;
    }

    public long getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

}
