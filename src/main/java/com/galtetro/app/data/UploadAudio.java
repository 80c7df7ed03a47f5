/*
 * Extends Audio with upload bookkeeping: upload path, timestamp, progress, tags, time left,
 * ordering and a Status. An instance is read from a cursor row, written back with toContentValues,
 * and passed between components as a Parcel. The database form stores Status by its numeric value
 * while the Parcel form stores its ordinal, and the two numberings differ, so each path must
 * decode with its own counterpart.
 */
package com.galtetro.app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Declares its own CREATOR and Parcel constructor, so the Parcel layout here covers the inherited
 * Audio fields as well as the upload fields.
 */
public class UploadAudio extends Audio implements Parcelable {

    private String uploadPath;
    private long uplodateTimestamp;
    private int ordenation;
    /**
     * May be null: the file path constructor never sets it, and the listing constructor stores
     * whatever it is given; toContentValues handles null, but writeToParcel needs a non-null
     * status.
     */
    protected Status status;
    protected int timeLeft;
    private String tag;
    private int uploadProgress;

    /**
     * Fills only listing fields such as title, date and status; id, file path and upload progress
     * keep their defaults.
     */
    public UploadAudio(String title, String durationText, String date, Status status, int timeLeft, int subcategoryId, String podcastTitle){
        this.title = title;
        this.durationText = durationText;
        this.date = date;
        this.timeLeft = timeLeft;
        this.subcategoryid = subcategoryId;
        this.status = status;
        this.podcasttitle = podcastTitle;
    }

    /**
     * Points both the inherited file field and uploadPath at the same local path; status stays
     * null until it is set.
     */
    public UploadAudio(String filePath){
        this.file = filePath;
        this.uploadPath = filePath;
    }

    /**
     * Maps each column to a setter; the tags column fills the tag field, audio_path fills
     * uploadPath, and status is decoded by value through Status.fromValue.
     */
    public UploadAudio(Cursor c){
        setId(c.getLong(c.getColumnIndex("_id")));
        setTitle(c.getString(c.getColumnIndex("title")));
        setDescription(c.getString(c.getColumnIndex("description")));
        setDuration(c.getInt(c.getColumnIndex("durationvalue")));
        setDate(c.getString(c.getColumnIndex("date")));
        setFile(c.getString(c.getColumnIndex("file")));
        setPodcastid(c.getLong(c.getColumnIndex("podcastid")));
        setPodcasttitle(c.getString(c.getColumnIndex("podcasttitle")));
        setChanneltitle(c.getString(c.getColumnIndex("channeltitle")));
        setImage(c.getString(c.getColumnIndex("image")));
        setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
        setSubcategory(c.getString(c.getColumnIndex("subcategory")));
        setSubcategoryid(c.getInt(c.getColumnIndex("subcategoryid")));
        setUplodate(c.getString(c.getColumnIndex("uploadate")));
        setDatetext(c.getString(c.getColumnIndex("datetext")));
        setUsername(c.getString(c.getColumnIndex("username")));
        // A NULL read column counts as false; otherwise any nonzero integer is true.
        setRead(!c.isNull(c.getColumnIndex("read")) && c.getInt(c.getColumnIndex("read")) != 0);
        setDownloadstate(c.getInt(c.getColumnIndex("downloadstate")));
        setShareurl(c.getString(c.getColumnIndex("shareurl")));
        setNumcomments(c.getInt(c.getColumnIndex("numcomments")));
        setNumviews(c.getInt(c.getColumnIndex("numviews")));
        setNumlikes(c.getInt(c.getColumnIndex("numlikes")));
        setPlaystate(c.getInt(c.getColumnIndex("playstate")));
        setFilesize(c.getInt(c.getColumnIndex("filesize")));
        setPlayPosition(c.getInt(c.getColumnIndex("playposition")));
        setTimeLeft(c.getInt(c.getColumnIndex("timeleft")));
        // Decodes by value, not by ordinal: a stored 5 becomes ONLINE even if COMPLETED, which
        // also has value 5, was saved.
        setStatus(Status.fromValue(c.getInt(c.getColumnIndex("status"))));
        setTags(c.getString(c.getColumnIndex("tags")));
        setUploadProgress(c.getInt(c.getColumnIndex("upload_progress")));
        setUploadPath(c.getString(c.getColumnIndex("audio_path")));
        setUplodateTimestamp(c.getLong(c.getColumnIndex("upload_timestamp")));
        setOrdenation(c.getInt(c.getColumnIndex("ordenation")));
    }

    public static final Creator<UploadAudio> CREATOR = new Creator<UploadAudio>() {
        @Override
        public UploadAudio createFromParcel(Parcel in) {
            return new UploadAudio(in);
        }

        @Override
        public UploadAudio[] newArray(int size) {
            return new UploadAudio[size];
        }
    };

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    /**
     * Builds a new map on each call, unlike Radio's shared one; shareurl and playstate are read by
     * the cursor constructor but are not put here.
     */
    @Override
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        // A zero or negative id leaves _id out of the map, so the row id is not set from this
        // object.
        if (id > 0L) values.put("_id", getId());
        values.put("title", getTitle());
        values.put("description", getDescription());
        values.put("durationvalue", getDuration());
        values.put("date", getDate());
        values.put("file", getFile());
        values.put("podcastid", getPodcastid());
        values.put("podcasttitle", getPodcasttitle());
        values.put("channeltitle", getChanneltitle());
        values.put("image", getImage());
        values.put("thumbnail", getThumbnail());
        values.put("subcategoryid", getSubcategoryid());
        values.put("subcategory", getSubcategory());
        values.put("uploadate", getUplodate());
        values.put("datetext", getDatetext());
        values.put("read", isRead());
        values.put("downloadstate", getDownloadstate());
        values.put("numlikes", getNumlikes());
        values.put("numcomments", getNumcomments());
        values.put("username", getUsername());
        values.put("filesize", getFilesize());
        values.put("numviews", getNumviews());
        values.put("playposition", getPlayPosition());
        values.put("timeleft", timeLeft);
        // A null status is stored as UNACTIVE's value 6, and any other status as its own value, so
        // ONLINE and COMPLETED both store 5.
        values.put("status", status != null ? status.getValue() : Status.UNACTIVE.getValue());
        values.put("tags", tag);
        values.put("upload_progress", uploadProgress);
        values.put("audio_path", uploadPath);
        values.put("upload_timestamp", uplodateTimestamp);
        values.put("ordenation", ordenation);
        return values;
    }

    public long getUplodateTimestamp() {
        return uplodateTimestamp;
    }

    public void setUplodateTimestamp(final long uplodateTimestamp) {
        this.uplodateTimestamp = uplodateTimestamp;
    }

    public int getOrdenation() {
        return ordenation;
    }

    public void setOrdenation(int ordenation) {
        this.ordenation = ordenation;
    }

    public long getTimeLeft(){
        return timeLeft;
    }

    public void setTimeLeft(int timeLeft){ this.timeLeft = timeLeft;}

    public Status getStatus(){
        return status;
    }

    public void setStatus(Status status){ this.status = status;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order must match the Parcel constructor exactly, because Parcel values carry
        // no names; a new field has to be added at the same position in both.
        out.writeLong(id);
        out.writeString(title);
        out.writeString(description);
        out.writeInt(durationValue);
        out.writeString(durationText);
        out.writeString(date);
        out.writeString(file);
        out.writeLong(podcastid);
        out.writeString(podcasttitle);
        out.writeString(channeltitle);
        out.writeString(image);
        out.writeString(thumbnail);
        out.writeString(subcategory);
        out.writeInt(subcategoryid);
        out.writeString(uplodate);
        out.writeString(datetext);
        out.writeString(username);
        out.writeByte((byte) (read ? 0x01 : 0x00));
        out.writeInt(downloadstate);
        out.writeString(shareurl);
        out.writeInt(numcomments);
        out.writeInt(numviews);
        out.writeInt(numlikes);
        out.writeInt(playstate);
        out.writeInt(filesize);
        out.writeInt(playPosition);
        out.writeInt(timeLeft);
        // Writes the ordinal, which differs from getValue: WAITING is ordinal 0 but value 1, and
        // ONLINE is ordinal 2 but value 5. A null status makes ordinal() throw
        // NullPointerException.
        out.writeInt(status.ordinal());
        out.writeString(tag);
        out.writeInt(uploadProgress);
        out.writeString(uploadPath);
        out.writeLong(uplodateTimestamp);
        out.writeInt(ordenation);
    }

    protected UploadAudio(Parcel in) {
        id = in.readLong();
        title = in.readString();
        description = in.readString();
        durationValue = in.readInt();
        durationText = in.readString();
        date = in.readString();
        file = in.readString();
        podcastid = in.readLong();
        podcasttitle = in.readString();
        channeltitle = in.readString();
        image = in.readString();
        thumbnail = in.readString();
        subcategory = in.readString();
        subcategoryid = in.readInt();
        uplodate = in.readString();
        datetext = in.readString();
        username = in.readString();
        // Any nonzero byte is true, matching the 1 or 0 that was written.
        read = in.readByte() != 0x00;
        downloadstate = in.readInt();
        shareurl = in.readString();
        numcomments = in.readInt();
        numviews = in.readInt();
        numlikes = in.readInt();
        playstate = in.readInt();
        filesize = in.readInt();
        playPosition = in.readInt();
        timeLeft = in.readInt();
        // Status is written as its ordinal
        status = Status.values()[in.readInt()];
        tag = in.readString();
        uploadProgress = in.readInt();
        uploadPath = in.readString();
        uplodateTimestamp = in.readLong();
        ordenation = in.readInt();
    }

    /**
     * The plural accessors read and write the single tag field, which is stored under the tags
     * column.
     */
    public String getTags() {
        return tag;
    }

    public void setTags(String tags) {
        this.tag = tags;
    }


    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    /**
     * Each constant has a numeric value for the database and a Gson name for JSON; UPLOADING and
     * UPLOAD_ERROR have no annotation, so Gson uses their constant names.
     */
    public enum Status {
        @SerializedName("WAITING")
        WAITING (1),
        UPLOADING (2),
        /**
         * ONLINE is read from and written to JSON as "ACTIVE", not under its constant name.
         */
        @SerializedName("ACTIVE")
        ONLINE (5),
        @SerializedName("LOCAL")
        LOCAL (0),
        @SerializedName("UNACTIVE")
        UNACTIVE (6),
        @SerializedName("ERROR")
        ERROR (4),
        UPLOAD_ERROR (3),
        /**
         * Shares value 5 with ONLINE, so fromValue never returns COMPLETED and the database form
         * cannot tell the two apart.
         */
        @SerializedName("COMPLETED")
        COMPLETED (5);

        private int value;

        Status(int value){
            this.value = value;
        }

        /**
         * Maps values 0 to 6 back to constants; any other value, such as 7 or -1, falls back to
         * UNACTIVE.
         */
        public static Status fromValue(int value){
            Status status;
            switch (value){
                case 0:
                    status = LOCAL;
                    break;
                case 1:
                    status = WAITING;
                    break;
                case 2:
                    status = UPLOADING;
                    break;
                case 3:
                    status = UPLOAD_ERROR;
                    break;
                case 4:
                    status = ERROR;
                    break;
                case 5:
                    status = ONLINE;
                    break;
                case 6:
                    status = UNACTIVE;
                    break;
                default:
                    status = UNACTIVE;
                    break;
            }

            return status;
        }

        public int getValue(){
            return value;
        }
    }
}
