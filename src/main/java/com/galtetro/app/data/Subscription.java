/*
 * Mutable bean filled through setters; id, title and unread can be read back, while sendmail,
 * sendnotification and type have setters only.
 */
package com.galtetro.app.data;

/** A subscription of the user, from the old suscriptions answer. */
public class Subscription {
    private long id;
    private String title;
    private boolean sendmail;
    private boolean sendnotification;
    /**
     * A plain int count, 0 until set; nothing here keeps it non-negative.
     */
    private int unread;
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSendmail(boolean sendmail) {
        this.sendmail = sendmail;
    }

    public void setSendnotification(boolean sendnotification) {
        this.sendnotification = sendnotification;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setType(String type) {
        this.type = type;
    }
}
