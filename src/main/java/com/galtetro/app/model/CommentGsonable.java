/*
 * Holds the plain JSON shape of a comment for Gson, with no database mapping. JSON "id" maps to
 * mId, "userid" to userId and "numreplies" to numReplies. Other fields use their Java names.
 * Comment and CommentGsonable convert into each other through constructors, and each direction
 * copies only the nine core fields.
 */
package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

public class CommentGsonable {

    /**
     * A primitive long, so a missing "id" in the JSON leaves 0.
     */
    @SerializedName("id")
    private long mId;

    private String text;

    @SerializedName("userid")
    private String userId;

    private String username;
    private String datepost;
    private String userimage;
    private long timestamp;
    private long audioId;
    private long postId;
    private long parentId;

    private long podcastId;
    private boolean isProducer;

    @SerializedName("numreplies")
    private long numReplies;

    /**
     * Public and copied by neither constructor, so only Gson parsing fills it.
     */
    public String stat;

    private String localId;

    /**
     * The commentId argument is stored as audioId. postId, parentId, podcastId, numReplies,
     * isProducer, stat and localId keep their defaults.
     */
    public CommentGsonable(long id, String text, String date, long timestamp, String img, String name, String userId, long commentId) {
        super();
        this.mId = id;
        this.text = text;
        this.datepost = date;
        this.timestamp = timestamp;
        this.userimage = img;
        this.username = name;
        this.userId = userId;
        this.audioId = commentId;

    }


    public String getText() {
        return text;
    }

    public String getDatepost() {
        return datepost;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserimage() {
        return userimage;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public long getAudioId() {
        return audioId;
    }

    public long getId() {
        return mId;
    }

    public long getPostId() {
        return postId;
    }

    public String getStat() {
        return stat;
    }

    public String getLocalId() {
        return localId;
    }

    public long getParentId() {
        return parentId;
    }

    public long getNumReplies() {
        return numReplies;
    }

    public boolean isProducer() {
        return isProducer;
    }

    public long getPodcastId() {
        return podcastId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }


    public CommentGsonable(Comment comment) {
        // comment.getId() returns a Long that is unboxed into mId, so the comment must already
        // have a row id. A null id here throws NullPointerException.
        this.mId = comment.getId();
        this.text = comment.getText();
        this.datepost = comment.getDatepost();
        this.timestamp = comment.getTimestamp();
        this.userimage = comment.getUserimage();
        this.username = comment.getUsername();
        this.userId = comment.getUserid();
        this.audioId = comment.getAudioId();
        // Only these nine fields are copied from the comment. parentId, podcastId, numReplies,
        // isProducer, stat and localId stay at their defaults.
        this.postId = comment.getPostId();
    }

}
