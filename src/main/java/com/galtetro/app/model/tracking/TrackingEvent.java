package com.galtetro.app.model.tracking;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Stored through ActiveAndroid. Column names follow the field names, so renaming a field such as
 * idEvevent changes the stored schema.
 */
@Table(name = "TrackingEvent", id = "_id")
public class TrackingEvent extends Model {

    @Column
    private long session;
    @Column
    private TrackingScreen screen;
    @Column
    private ObjectType objectType;
    @Column
    private TrackingModule trackingModule;
    @Column
    private String criteria;
    @Column
    private int position;
    @Column
    private long idEvevent;
    @Column
    private long timestamp;

    /**
     * ActiveAndroid needs this no-argument constructor to create instances when loading rows.
     */
    public TrackingEvent() {
        super();
    }

    /**
     * Constructor for tracking data
     *
     * @param session        the session identifier associated
     * @param screen         the screen where the tracking was produced
     * @param objectType     the type of the tracked object
     * @param trackingModule the module where the content comes from
     * @param criteria       the criteria of the tracked element
     * @param position       the position where this element is displayed
     * @param idEvevent      the event id of the tracked element
     * @param timestamp      the timestamp of the event
     */
    public TrackingEvent(long session, TrackingScreen screen, ObjectType objectType, TrackingModule trackingModule, String criteria, int position, long idEvevent, long timestamp) {
        // Every value is taken as given, with no validation; criteria and the enum fields may be
        // null.
        this.session = session;
        this.screen = screen;
        this.objectType = objectType;
        this.trackingModule = trackingModule;
        this.criteria = criteria;
        this.position = position;
        this.idEvevent = idEvevent;
        this.timestamp = timestamp;
    }

    /**
     * Builds a new {@code TrackingEvent} from the current position of the specified {@link Cursor}
     *
     * @param cursor a valid {@link Cursor} whose position has to be correct.
     */
    public TrackingEvent(Cursor cursor) {
        // Reads the row the cursor currently points at. The caller must move the cursor to a valid
        // row first, or loading fails.
        loadFromCursor(cursor);
    }

    public String getCriteria() {
        return criteria;
    }

    public long getIdEvevent() {
        return idEvevent;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public int getPosition() {
        return position;
    }

    public TrackingScreen getScreen() {
        return screen;
    }

    public long getSession() {
        return session;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TrackingModule getTrackingModule() {
        return trackingModule;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public void setIdEvevent(long idEvevent) {
        this.idEvevent = idEvevent;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScreen(TrackingScreen screen) {
        this.screen = screen;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrackingModule(TrackingModule trackingModule) {
        this.trackingModule = trackingModule;
    }

    @Override
    public String toString() {
        // The output ends with the base Model's own toString after the event fields.
        return "TrackingEvent{" +
                "session=" + session +
                ", screen=" + screen +
                ", objectType=" + objectType +
                ", trackingModule=" + trackingModule +
                ", criteria='" + criteria + '\'' +
                ", position=" + position +
                ", idEvevent=" + idEvevent +
                ", timestamp=" + timestamp +
                "} " + super.toString();
    }
}
