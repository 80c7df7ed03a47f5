package com.galtetro.app.model.tracking.podcast;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * Stores one gallery snapshot per row through ActiveAndroid, with a session, the gallery's global
 * position, and the elements shown in it.
 */
@Table(name = "PodcastTracking", id = "_id")
public class PodcastTracking extends Model {

    @Column
    private long session;
    @Column
    private int globalPosition;
    @Column
    private List<ElementTracking> elements;
    @Column
    private long timestamp;

    /**
     * ActiveAndroid needs this no-argument constructor to create instances when loading rows.
     */
    public PodcastTracking() {
        super();
    }

    /**
     * Constructor for tracking of the global position of the elements displayed in a podcast gallery
     *
     * @param session        the session identifier associated
     * @param globalPosition the global position of the element
     * @param elements       the elements displayed in the gallery
     * @param timestamp      the timestamp of the event
     */
    public PodcastTracking(long session, int globalPosition, List<ElementTracking> elements, long timestamp) {
        this.session = session;
        this.globalPosition = globalPosition;
        // The list is stored by reference, so later changes the caller makes to it show up in this
        // object and its saved row.
        this.elements = elements;
        this.timestamp = timestamp;
    }

    /**
     * Builds a new {@code PodcastTracking} from the current position of the specified {@link Cursor}
     *
     * @param cursor a valid {@link Cursor} whose position has to be correct.
     */
    public PodcastTracking(Cursor cursor) {
        // Reads the row the cursor currently points at. The caller must move the cursor to a valid
        // row first.
        loadFromCursor(cursor);
    }

    /**
     * Returns the stored list itself, so changing it changes this object.
     */
    public List<ElementTracking> getElements() {
        return elements;
    }

    public int getGlobalPosition() {
        return globalPosition;
    }

    public long getSession() {
        return session;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setElements(List<ElementTracking> elements) {
        this.elements = elements;
    }

    public void setGlobalPosition(int globalPosition) {
        this.globalPosition = globalPosition;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "PodcastTracking{" +
                "session=" + session +
                ", globalPosition=" + globalPosition +
                ", elements=" + elements +
                ", timestamp=" + timestamp +
                "} " + super.toString();
    }
}
