package app.amplitude.events2;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every Amplitude event carries besides its own: the user's session and device, the
 * screen it happened on and the one before, and how long after its start it was sent. The event
 * trackers in app.analytics4 fill them just before an event is sent. Kept in Java so that the
 * trackers can use both the property and the setter/getter form.
 */
public abstract class EventContext {

    @SerializedName("session")
    private Long session;

    @SerializedName("device_id")
    private Long deviceId;

    @SerializedName("screen_name")
    private String screenName;

    @SerializedName("previous_screen_name")
    private String previousScreenName;

    @SerializedName("elapsed_time")
    private Long elapsedTime;

    @SerializedName("timestamp")
    private Long timestamp;

    /** When the user started the action the event reports; the base of elapsedTime. */
    private transient Long startElapsedTime;

    public Long getSession() { return session; }

    public void setSession(Long session) { this.session = session; }

    public Long getDeviceId() { return deviceId; }

    public void setDeviceId(Long deviceId) { this.deviceId = deviceId; }

    public String getScreenName() { return screenName; }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public String getPreviousScreenName() { return previousScreenName; }

    public void setPreviousScreenName(String previousScreenName) { this.previousScreenName = previousScreenName; }

    public Long getElapsedTime() { return elapsedTime; }

    public void setElapsedTime(Long elapsedTime) { this.elapsedTime = elapsedTime; }

    public Long getTimestamp() { return timestamp; }

    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }

    public Long getStartElapsedTime() { return startElapsedTime; }

    public void setStartElapsedTime(Long startElapsedTime) { this.startElapsedTime = startElapsedTime; }
}
