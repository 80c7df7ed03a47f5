/*
 * Models one entry of a sectioned suggestion list: an optional audio plus its section name,
 * section id, audio count and content text, stored in the AudioSuggestion table. Equality and
 * hashing follow the row id once the row exists, so two objects loaded from the same row compare
 * equal. Objects not yet saved equal only themselves. The category flag and positionInSection have
 * no @Column, so they live only in memory and are lost when a row is reloaded.
 */
package com.galtetro.app.model;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import app.listing.DatabaseChange;

import java.util.List;

@Table(name = "AudioSuggestion", id = BaseColumns._ID)
public class AudioSuggestion extends Model implements DatabaseChange {

    /**
     * These negative section ids also count as recommended, because isRecommendedSection only
     * checks for a nonzero id.
     */
    public static final int LAST_AUDIOS_SECTION_ID = -56;
    public static final int RADIO_SECTION_ID = -55;

    public static final String SECTION = "section";

    /**
     * Unlike AudioSearch this column is not unique, so the same audio may appear in several rows
     * or sections.
     */
    @Column(name = "audio",
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            index = true)
    private Audio audio;

    @Column(name = SECTION)
    protected String section;

    @Column
    protected int sectionId;

    @Column
    protected int numAudios;

    @Column
    protected String content;

    public AudioSuggestion() {
        super();
    }

    public AudioSuggestion(Audio audio, String section, int sectionId, int numAudios, String content) {
        super();
        this.audio = audio;
        this.section = section;
        this.sectionId = sectionId;
        this.numAudios = numAudios;
        this.content = content;
    }

    public AudioSuggestion(Cursor cursor) {
        loadFromCursor(cursor);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        // An unsaved suggestion has no id, so it never equals another object and matches only
        // itself through the identity check above.
        if (getId() == null) return false;

        AudioSuggestion that = (AudioSuggestion) object;

        return getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: a saved row hashes by id, an unsaved one by identity.
        // Saving an object changes its hash, so it should not be saved while it sits as a key in a
        // hash-based collection.
        return getId() != null ? getId().hashCode() : System.identityHashCode(this);
    }

    /** The home's new-user card (a row of categories), not a stored suggestion. */
    private boolean category;

    /** Position of the row within its section (0 for the section's head). */
    private int positionInSection;

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public int getPositionInSection() {
        return positionInSection;
    }

    public void setPositionInSection(int positionInSection) {
        this.positionInSection = positionInSection;
    }

    /** The user's favourite radios (the stored radio likes), for the radios section. */
    public List<RadioLike> getFavRadios() {
        // Runs a fresh query for every RadioLike row on each call. The query does not depend on
        // this suggestion's fields and applies no filter or ordering.
        return new Select().from(RadioLike.class).execute();
    }

    public Audio getAudio() {
        return audio;
    }

    public String getContent() {
        return content;
    }

    public int getNumAudios() {
        return numAudios;
    }

    public String getSection() {
        return section;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNumAudios(int numAudios) {
        this.numAudios = numAudios;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public Boolean isRecommendedSection() {
        // True for any nonzero id, such as 12 or the radio section's -55. False only for 0. The
        // result is boxed as Boolean.
        return sectionId != 0;
    }
}
