/*
 * Mutable bean for one comment: every field starts at Java's default (0 for id, null for the
 * strings) and changes only through its setter, with a getter for each.
 */
package com.galtetro.app.data;

/** A comment on an audio, from the old comments answer. */
public class Comment {
    private long id;
    private String text;
    /**
     * The post date is the raw string given to setDatepost; nothing here parses or formats it.
     */
    private String datepost;
    private String username;
    private String userimage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDatepost() {
        return datepost;
    }

    public void setDatepost(String datepost) {
        this.datepost = datepost;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }
}
