/*
 * Models a comment on an audio or a post as a row of the Comment table, read from JSON through
 * Gson names and passed between Android components as a Parcelable. Whether it belongs to an audio
 * or a post is derived from audioId: a positive value means audio, anything else means post.
 * getIdObject and getType share that test, so they always agree. CommentGsonable is the plain JSON
 * form and converts to this class through a constructor. saveAll stores a batch under one audio id
 * inside one transaction.
 */
package com.galtetro.app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.sqlbrite.BriteDatabase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Entidad de los comentarios de los audios
 */
@Table(name = "Comment", id = BaseColumns._ID)
public class Comment extends Model implements Parcelable {

    //Column names
    public static final String POST_ID = "postId";
    public static final String AUDIO_ID = "audioId";
    public static final String TIMESTAMP = "timestamp";
    public static final String LOCAL_ID = "localId";
    public static final String PARENT_ID = "parentId";


    /**
     * Not stored: getType derives it from audioId.
     */
    public enum Type {AUDIO, POST}

    @Column
    @SerializedName("text")
    private String text;

    @Column
    @SerializedName("datepost")
    private String datepost;

    @Column
    @SerializedName("timestamp")
    private long timestamp;

    @Column
    @SerializedName("userimage")
    private String userimage;

    @Column
    @SerializedName("username")
    private String username;

    @Column
    @SerializedName("userid")
    private String userId;

    @Column
    @SerializedName("audioId")
    private long audioId;

    @Column
    @SerializedName("postId")
    private long postId;

    @Column
    @SerializedName("podcastId")
    private long podcastId;

    @Column
    @SerializedName("parentId")
    private long parentId;

    @Column
    @SerializedName("isProducer")
    private boolean isProducer;

    @Column
    @SerializedName("numreplies")
    private long numReplies;

    @SerializedName("stat")
    public String stat;

    @Column
    @SerializedName("localId")
    private String localId;

    /**
     * The commentId argument is stored as audioId. parentId, podcastId, numReplies, isProducer,
     * localId and stat keep their defaults.
     */
    public Comment(long id, String text, String date, long timestamp, String img, String name, String userId, long commentId, long postId) {
        setId(id);
        this.text = text;
        this.datepost = date;
        this.timestamp = timestamp;
        this.userimage = img;
        this.username = name;
        this.userId = userId;
        this.audioId = commentId;
        this.postId = postId;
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

    public String getUserid() {
        return userId;
    }

    public long getAudioId() {
        return audioId;
    }

    /**
     * Reads the same field as getAudioId.
     */
    public long getAudioid() { return audioId; }

    public long getPostId() {return postId;}

    public long getPodcastId() { return podcastId; }


    /**
     * @return The audio or post id
     */
    public long getIdObject() {
        // An audioId of 0 or less means no audio, so the post id is returned. With audioId 0 and
        // postId 31 the result is 31. With audioId 7 it is 7 whatever postId holds.
        if (audioId > 0) {
            return audioId;
        }
        else {
            return postId;
        }
    }

    public Type getType() {
        // Uses the same audioId > 0 test as getIdObject.
        if (audioId > 0) {
            return Type.AUDIO;
        }
        else {
            return Type.POST;
        }
    }


    public long getParentId() { return parentId; }

    public String getLocalId() {
        return localId;
    }

    public long getNumReplies() {
        return numReplies;
    }

    public boolean isProducer() {
        return isProducer;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDatepost(String datepost) {
        this.datepost = datepost;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserid(String userid) {
        this.userId = userid;
    }

    /**
     * Writes the same field as setAudioId.
     */
    public void setAudioid(long audioId) {
        this.audioId = audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public void setPostId(long postId) {this.postId = postId;}

    public void setPodcastId(long podcastId) { this.podcastId = podcastId; }

    public void setParentId(long parentId) { this.parentId = parentId; }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setNumReplies(long numReplies) {
        this.numReplies = numReplies;
    }

    public void setProducer(boolean producer) {
        isProducer = producer;
    }

    /**
     * Every comment in the list is reassigned to the given audioId before saving, replacing any
     * audio or post link it had. A null list does nothing. An exception stops the loop before
     * setTransactionSuccessful, and the finally block still ends the transaction.
     */
    public static void saveAll(ArrayList<Comment> list, long audioId) {
        if (list != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (Comment a : list) {
                    a.setAudioid(audioId);
                    a.save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            }
            finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }


    /**
     * Constructor from CommentGsonable
     */
    public Comment(CommentGsonable comment) {
        // Only the nine constructor fields are copied. The source's parentId, podcastId,
        // numReplies, isProducer, stat and localId are not carried over.
        this(comment.getId(), comment.getText(), comment.getDatepost(), comment.getTimestamp(), comment.getUserimage(),
                comment.getUsername(), comment.getUserId(), comment.getAudioId(), comment.getPostId());
    }

    public Comment() {
    }

    public Comment(Cursor cursor) {
        loadFromCursor(cursor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Comment(Parcel) field by field, with
        // postId last after localId. A new field has to go into the same position in both methods.
        dest.writeString(this.text);
        dest.writeString(this.datepost);
        dest.writeLong(this.timestamp);
        dest.writeString(this.userimage);
        dest.writeString(this.username);
        dest.writeString(this.userId);
        dest.writeLong(this.audioId);
        dest.writeLong(this.podcastId);
        dest.writeLong(this.parentId);
        // The boolean is written as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(isProducer ? (byte) 1 : (byte) 0);
        dest.writeLong(this.numReplies);
        dest.writeString(this.stat);
        // writeValue is used because the id is a Long that is null until the comment has a row,
        // and writeValue can carry that null.
        dest.writeValue(getId());
        dest.writeString(this.localId);
        dest.writeLong(this.postId);
    }

    protected Comment(Parcel in) {
        this.text = in.readString();
        this.datepost = in.readString();
        this.timestamp = in.readLong();
        this.userimage = in.readString();
        this.username = in.readString();
        this.userId = in.readString();
        this.audioId = in.readLong();
        this.podcastId = in.readLong();
        this.parentId = in.readLong();
        this.isProducer = in.readByte() != 0;
        this.numReplies = in.readLong();
        this.stat = in.readString();
        // readValue returns null for a comment that was never saved, so the id is restored as
        // null.
        setId((Long)in.readValue(Long.class.getClassLoader()));
        this.localId = in.readString();
        this.postId = in.readLong();
    }

    /**
     * Android recreates comments from a Parcel through this CREATOR field.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

}
