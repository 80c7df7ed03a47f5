/*
 * Mutable bean for one message record: each field keeps Java's default (0 or null) until its
 * setter runs, and only type, message and extra1 can be read back, through their getters.
 */
package com.galtetro.app.data;

/** A message the old getAppMessages call shows to the user (alerts, links). */
public class AppMessage {
    private int id;
    private String platform;
    private int platformVersion;
    private int appVersion;
    /**
     * Held as a String rather than a boolean, stored exactly as the setter receives it.
     */
    private String logged;
    /**
     * An int flag, like show below; this class checks no range and gives no meaning to particular
     * values.
     */
    private int enabled;
    /**
     * Kept as the raw string, as is date; nothing here parses or compares dates.
     */
    private String expirationdate;
    private String type;
    private String message;
    private String date;
    private int show;
    /**
     * The four extra fields are free strings with no set meaning in this class; extra1 is the only
     * one with a getter.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;

    public void setId(int id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformVersion(int platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setLogged(String logged) {
        this.logged = logged;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setExpirationdate(String expirationdate) {
        this.expirationdate = expirationdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }
}
