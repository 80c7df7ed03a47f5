/*
 * Models one audio episode as an ActiveAndroid row in the "Audio" table that can also be filled
 * from JSON by Gson (the @SerializedName keys), passed between components as a Parcelable, and
 * written back out to JSON through serialize. Fresh copies from the network go through saveAudio,
 * which reads the stored row with the same id and carries over purely local state (play position,
 * play progress, download status, resolved links, cache flags) before saving. Download state is
 * kept in step with AudioDownload rows, and static helpers query or patch many rows by the enum
 * name stored in the status column. Whether an episode is locked comes from paid == 1 together
 * with the supported podcasts and skills in UserPreferences; a locked episode hands out previewUrl
 * and previewLink instead of file and link.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.amplitude.data.model.PlayAuthor;
import com.galtetro.app.topic.data.model.Category;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.UiExtensionsKt;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.core.user.model.UserSkill;

import app.analytics3.AssociatedContent;
import crash.CrashReporter;
import app.listing.DatabaseChange;
import dynamiccontent.DynamicItem;
import com.google.gson.annotations.SerializedName;
import app.util.StringUtilsKt;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Table(id = "_id", name = "Audio")
public class Audio extends Model implements Parcelable, Track, DatabaseChange, JsonSerializer<Audio>, MediaBrowsable, DynamicItem, AssociatedContent {

    /**
     * Each constant has two numbers: a code, which only fromCode reads, and a drawable id. Parcels
     * store the ordinal instead, and database queries match on name(), so reordering or renaming
     * constants changes what existing data decodes to.
     */
    public enum Status {
        ONLINE(1, R.drawable.ic_download_blue),
        /**
         * A resource id of 0 means DOWNLOADING has no drawable attached here.
         */
        DOWNLOADING(2, 0),
        DOWNLOADED(3, R.drawable.ic_downloaded_list),
        ERROR(4, R.drawable.ic_download_error),
        ERROR_INTEGRITY(5, R.drawable.ic_download_error);

        private int code;
        private int resourceId;

        Status(int code, int resourceId) {
            this.code = code;
            this.resourceId =resourceId;
        }

        public int getCode() {
            return code;
        }
        public int getResource() { return resourceId; }

        /**
         * Any code outside 1 to 5, for example 0 or 9, falls back to ONLINE instead of throwing.
         */
        public static Status fromCode(int code) {
            switch (code) {
                case 1: return ONLINE;
                case 2: return DOWNLOADING;
                case 3: return DOWNLOADED;
                case 4: return ERROR;
                case 5: return ERROR_INTEGRITY;
                default: return ONLINE;
            }
        }
    }

    public static final String DATE_VALUE = "datevalue";
    public static final String PODCAST_TITLE = "podcasttitle";
    public static final String TITLE = "title";
    public static final String PODCAST_ID = "podcastid";
    public static final String STATUS = "status";
    public static final String PROGRESS = "progress";
    public static final String LAST_LISTEN_DATE = "lastListenDate";
    public static final String PLAY_POSITION = "playPosition";
    public static final String PLAY_PROGRESS = "playProgress";
    public static final String CACHED_DURATION = "cachedDuration";
    public static final String CACHED = "cached";
    public static final String LICENSE_EXPIRATION = "licenseExpiration";
    @Column
    protected String title;
    @Column
    protected String file;
    @Column
    protected String image;
    @Column
    protected String resizableImage;
    @Column
    protected String channeltitle;
    @Column
    protected String description;
    @Column
    protected String podcasttitle;
    @Column
    protected String username;
    @Column
    protected String subcategory;
    @Column
    protected String duration;
    /**
     * Holds seconds parsed from the duration string; saveAudio refreshes it from getDurationvalue
     * just before each save.
     */
    @Column
    protected long durationvalue;
    @Column
    protected String date;
    @Column
    protected long datevalue;
    @Column
    protected String datetext;
    @Column
    protected long podcastid;
    @Column
    protected String shareurl;
    @Column
    protected String thumbnail;
    @SerializedName("imagexl")
    @Column
    protected String imagexl;
    @Column
    protected String uplodate;
    @Column
    protected long uplodateTimestamp;
    /**
     * The column is named "status", and the queries in this class compare it with Status.name(),
     * for example "DOWNLOADING".
     */
    @Column(name = "status")
    protected Status mStatus = Status.ONLINE;
    @Column
    protected int numcomments;
    @SerializedName("numrecomends")
    @Column
    protected int numrecommends;
    @Column
    protected int filesize;
    /**
     * Milliseconds, as the divisions by 1000 in getPlayPositionSeconds and getRemainingTime show.
     */
    @Column
    protected int playPosition;
    @Column
    protected long downloadAt;
    /**
     * Filled from the JSON key "downloads", not from a key named numviews.
     */
    @SerializedName("downloads")
    @Column
    protected int numviews;
    @Column
    protected long subcategoryid;
    @Column
    protected int unread;
    @Column
    protected boolean donation;
    /**
     * Download progress, which setStatus clears on ERROR, ONLINE and ERROR_INTEGRITY; playProgress
     * below is the listening percentage.
     */
    @Column
    private int progress;
    @Column
    private int playProgress;
    @Column
    protected String link;
    @Column
    protected String previewLink;
    @SerializedName("adtype")
    @Column
    private AudioAdType adType;
    @Column
    protected long lastListenDate;
    @SerializedName("hosted")
    @Column
    protected boolean hosted;

    @SerializedName("featuredContent")
    private TrackingEvent trackingEvent;

    private boolean addedToLike;

    /**
     * The value 1 marks a fans-only episode (see isFans); other values count as free.
     */
    @Column
    private int paid;

    @Column
    private String contentUrl;
    @Column
    private String previewUrl;
    private boolean fromIxriDor;
    private PlayAuthor playAuthor = PlayAuthor.USER_MANUAL;

    @Column
    private boolean cached;

    /**
     * Milliseconds, since calculatePlayProgress prefers it over durationvalue * 1000 whenever it
     * is positive.
     */
    @Column
    private int cachedDuration;

    /**
     * Epoch seconds; 0 or less means no expiry (see hasExpired).
     */
    @Column
    @SerializedName("licenseExpiration")
    private int licenseExpiration;

    @Column(name = "encrypt")
    @SerializedName("encrypt")
    private boolean encryptable;

    @Column
    @SerializedName("isAudioBookAudio")
    private boolean isAudioBook;

    @Column
    @SerializedName("explicit")
    private boolean explicit;

    @Column
    @SerializedName("userId")
    private long userId;

    /**
     * Set by setFile(url, isFinal, context); when true, saveAudio does not copy the file URL into
     * link.
     */
    private boolean isFinalUrl;

    /**
     * Only the value 1 makes isAdsFree return true.
     */
    @Column(name = "adsfree")
    @SerializedName("adsfree")
    private int adsFree;

    /**
     * Epoch milliseconds of the last link resolution; it stays 0 until setRedirectedDate is
     * called.
     */
    private long redirectedDate;

    @Column(name = "hide_listening")
    @SerializedName("hide_listening")
    private boolean hideListening;

    public Audio() {
        super();
    }

    public Audio(Cursor cursor) {
        loadFromCursor(cursor);
    }

    /**
     * The listening history's audios (AudioListened rows) in their stored order; the context is
     * not needed by the query.
     */
    public static List<Audio> getLastListenedAudios(Context context) {
        List<AudioListened> listened = new Select().from(AudioListened.class).orderBy("position ASC").execute();
        List<Audio> audios = new ArrayList<>();
        for (AudioListened item : listened) {
            // Listening entries whose audio row no longer loads are skipped, so the result can be
            // shorter than the AudioListened table.
            if (item.getAudio() != null) audios.add(item.getAudio());
        }
        return audios;
    }

    public static List<Audio> getQueuedAudios() {
        // Returns only episodes marked DOWNLOADING that also have an AudioDownload row with
        // queueid 0; a DOWNLOADING episode with no such row is left out.
        return new Select().from(Audio.class)
                .where("status =? AND _id IN(SELECT audio FROM AudioDownload WHERE queueid = 0)",
                Status.DOWNLOADING.name()).execute();
    }

    /**
     * Sums the stored filesize of every DOWNLOADING row into a long, so many large int sizes
     * cannot overflow; it returns 0 when nothing is downloading.
     */
    public static long getDownloadingAudiosSize() {
        List<Audio> audios = new Select().from(Audio.class).where("status =?", Status.DOWNLOADING.name()).execute();
        long downloadingSize = 0;
        if (audios != null) {
            for (Audio audio : audios) {
                downloadingSize += audio.getFilesize();
            }
        }
        return downloadingSize;
    }

    /**
     * Writes progress = 0 straight to the row by id without loading or saving the object, so the
     * passed instance keeps its old in-memory progress.
     */
    public static void resetDownloadProgress(Audio audio) {
        Update update = new Update(Audio.class);
        update.set(PROGRESS + "=?", 0)
                .where("_id=?", audio.getId())
                .execute();
    }

    /**
     * Saves each episode through saveAudio, so every one is merged with its stored row, all inside
     * one transaction. An exception that escapes saveAudio skips setTransactionSuccessful, and
     * endTransaction then rolls back the whole batch; failures inside save() are caught in
     * saveAudio and do not stop the batch.
     */
    public static void saveAll(Context context, List<Audio> audios) {
        if (audios != null) {
            com.activeandroid.sqlbrite.BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (Audio audio : audios) {
                    audio.saveAudio(context);
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    /**
     * Loads the stored row by id and saves the whole row back with only unread changed, without
     * going through the merge in saveAudio.
     */
    public static void updateAndStoreUnreadValue(long idAudio, int unreadValue) {
        Audio audio = Audio.load(Audio.class, idAudio);
        audio.setUnread(unreadValue);
        audio.save();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one method must
     * be mirrored in the other or later fields shift. Enums arrive as ordinals, with -1 standing
     * for null. Fields that writeToParcel never writes (adsFree, isFinalUrl, redirectedDate,
     * trackingEvent) come back with their defaults.
     */
    protected Audio(Parcel in) {
        this.title = in.readString();
        this.file = in.readString();
        this.image = in.readString();
        this.resizableImage = in.readString();
        this.channeltitle = in.readString();
        this.description = in.readString();
        this.podcasttitle = in.readString();
        this.username = in.readString();
        this.subcategory = in.readString();
        this.duration = in.readString();
        this.durationvalue = in.readLong();
        this.date = in.readString();
        this.datevalue = in.readLong();
        this.datetext = in.readString();
        this.podcastid = in.readLong();
        this.shareurl = in.readString();
        this.thumbnail = in.readString();
        this.imagexl = in.readString();
        this.uplodate = in.readString();
        this.uplodateTimestamp = in.readLong();
        int tmpMStatus = in.readInt();
        this.mStatus = tmpMStatus == -1 ? null : Status.values()[tmpMStatus];
        this.numcomments = in.readInt();
        this.numrecommends = in.readInt();
        this.filesize = in.readInt();
        this.playPosition = in.readInt();
        this.downloadAt = in.readLong();
        this.numviews = in.readInt();
        this.subcategoryid = in.readLong();
        this.unread = in.readInt();
        this.donation = in.readByte() != 0;
        this.progress = in.readInt();
        this.playProgress = in.readInt();
        this.link = in.readString();
        this.previewLink = in.readString();
        int tmpAdType = in.readInt();
        this.adType = tmpAdType == -1 ? null : AudioAdType.values()[tmpAdType];
        this.lastListenDate = in.readLong();
        this.hosted = in.readByte() != 0;
        this.addedToLike = in.readByte() != 0;
        // The id was written with writeValue, so an unsaved episode with a null id survives the
        // round trip as null.
        this.setId((Long) in.readValue(Long.class.getClassLoader()));
        this.paid = in.readInt();
        this.contentUrl = in.readString();
        this.previewUrl = in.readString();
        this.fromIxriDor = in.readByte() != 0;
        int tmpPlayAuthor = in.readInt();
        this.playAuthor = tmpPlayAuthor == -1 ? null : PlayAuthor.values()[tmpPlayAuthor];
        this.cached = in.readByte() != 0;
        this.cachedDuration = in.readInt();
        this.licenseExpiration = in.readInt();
        this.encryptable = in.readByte() != 0;
        this.isAudioBook = in.readByte() != 0;
        this.explicit = in.readByte() != 0;
        this.userId = in.readLong();

        this.hideListening = in.readByte() != 0;
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };

    /**
     * Returns the full link even when the episode is locked, unlike getLink(Context).
     */
    public String getOriginalLink() {
        return link;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Whole seconds, truncated: 1999 ms gives 1, and 0 or a negative position gives 0.
     */
    public long getPlayPositionSeconds() {
        long position = 0;

        if (getPlayPosition() > 0) {
            position = getPlayPosition() / 1000;
        }

        return position;
    }

    public long getLastListenDate() {
        return lastListenDate;
    }

    public String getUplodate() {
        return uplodate;
    }

    public long getUplodateTimestamp() {
        return uplodateTimestamp;
    }

    public void setUplodateTimestamp(long uplodateTimestamp) {
        this.uplodateTimestamp = uplodateTimestamp;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String getImagexl() {
        // A missing imagexl becomes an empty string, never null.
        return this.imagexl != null ? imagexl : "";
    }

    public void setImagexl(String imagexl) {
        this.imagexl = imagexl;
    }

    /**
     * Picks imagexl, then image, then "", skipping both null and empty values.
     */
    public String getBigImage() {
        if (imagexl != null && !imagexl.isEmpty()) {
            return imagexl;
        }
        if (image != null && !image.isEmpty()) {
            return image;
        }
        return "";
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getFile(Context context) {
        if (isLocked(context)) {
            return previewUrl;
        }
        return file;
    }

    @Override
    public String debugReference() {
        // Gives a non-null label for logs; an untitled episode yields "".
        return title != null ? title : "";
    }

    @Override
    public String getImage() {
        return image;
    }

    public String getResizableImage() {
        return resizableImage;
    }

    /**
     * With a resizableImage template, replaceSize fills in width, height and keepProportion;
     * without one, the fixed-size image is returned unchanged, and "" when that is missing too.
     */
    public String getResizableImageUrl(String width, String height, Boolean keepProportion) {
        if (resizableImage != null) {
            return StringUtilsKt.replaceSize(resizableImage, width, height, keepProportion);
        } else if (image != null) {
            return image;
        } else {
            return "";
        }
    }

    @Override
    public String getChanneltitle() {
        return channeltitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPodcasttitle() {
        return podcasttitle;
    }

    public String getUsername() {
        return username;
    }

    public String getSubcategory() {
        return subcategory;
    }
    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    /**
     * Looks the subcategory id up in the audiobook catalog or the general audio catalog, depending
     * on isAudioBook, and returns its title localized for es-ES. It returns null when the id is 0
     * or less or no category matches.
     */
    public String getSubcategoryTitleInSpanish(Context context) {
        Category category = null;

        if (subcategoryid > 0) {
            if (isAudioBook) {
                category = StaticAudiobookCategoriesEnum.Companion.getAudioBookCategory(context, subcategoryid);
            } else {
                category = StaticCategoriesEnum.Companion.getAudioCategory(context, subcategoryid);
            }
        }

        return category != null ? category.getLocalizedTitle(context, new Locale("es", "ES")) : null;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public long getDurationvalue() {
        if (TextUtils.isEmpty(getDuration())) return 0;

        int value = 0;

        if (getDuration().contains(":")) {
            String[] arr = getDuration().split(":");//split the string by :
            int[] times = {1, 60, 3600};//seconds in a second, a minute and an hour, applied from the last part backwards
            for (int i = arr.length - 1; i >= 0; i--) {
                value += Integer.valueOf(arr[i]) * times[arr.length - 1 - i];
            }
        } else {
            value = Integer.valueOf(getDuration());
        }

        return value;
    }

    public void setDurationvalue(long durationvalue) {
        this.durationvalue = durationvalue;
    }

    public String getDate() {
        return date;
    }

    public long getDatevalue() {
        return datevalue;
    }

    /**
     * Same value as getDatevalue.
     */
    public long getDateValue() {
        return datevalue;
    }

    public String getDatetext() {
        return datetext;
    }

    public long getPodcastid() {
        return podcastid;
    }

    public Status getStatus() {
        // A null status is reported as ONLINE, so callers never get null here.
        return mStatus == null ? Status.ONLINE : mStatus;
    }

    public Status getStatusForView() {
        // A cached episode always shows as ONLINE; otherwise the raw field is returned without the
        // null-to-ONLINE fallback of getStatus.
        return isCached() ? Status.ONLINE : mStatus;
    }

    public int getNumcomments() {
        return numcomments;
    }

    public int getNumrecommends() {
        return numrecommends;
    }

    public int getFilesize() {
        return filesize;
    }

    public long getDownloadAt() {
        return downloadAt;
    }

    public int getNumviews() {
        return numviews;
    }

    public long getSubcategoryid() {
        return subcategoryid;
    }

    public int getUnread() {
        return unread;
    }

    public boolean isDonation() {
        return donation;
    }

    @Override
    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public JsonElement serialize(Audio src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("id", src.getId());
        json.addProperty("title", src.getTitle());
        json.addProperty("file", src.file);
        json.addProperty("image", src.getImage());
        json.addProperty("resizableImage", src.getResizableImage());
        json.addProperty("channeltitle", src.getChanneltitle());
        json.addProperty("description", src.getDescription());
        json.addProperty("podcasttitle", src.getPodcasttitle());
        json.addProperty("username", src.getUsername());
        json.addProperty("subcategory", src.getSubcategory());
        json.addProperty("duration", src.getDuration());
        json.addProperty("durationvalue", src.getDurationvalue());
        json.addProperty("date", src.getDate());
        json.addProperty("datevalue", src.getDatevalue());
        json.addProperty("datetext", src.getDatetext());
        json.addProperty("podcastid", src.getPodcastid());
        json.addProperty("shareurl", src.getShareurl());
        json.addProperty("thumbnail", src.getThumbnail());
        json.addProperty("imagexl", src.imagexl);
        json.addProperty("uplodate", src.getUplodate());
        json.addProperty("uplodateTimestamp", src.getUplodateTimestamp());
        json.addProperty("status", src.getStatus().name());
        json.addProperty("numcomments", src.getNumcomments());
        json.addProperty("numrecommends", src.getNumrecommends());
        json.addProperty("filesize", src.getFilesize());
        json.addProperty("playPosition", src.getPlayPosition());
        json.addProperty("downloadAt", src.getDownloadAt());
        json.addProperty("numviews", src.getNumviews());
        json.addProperty("subcategoryid", src.getSubcategoryid());
        json.addProperty("unread", src.getUnread());
        json.addProperty("donation", src.isDonation());
        json.addProperty("progress", src.getProgress());
        json.addProperty("playProgress", src.getPlayProgress());
        json.addProperty("lastListenDate", src.getLastListenDate());
        json.addProperty("paid", src.getPaid());
        json.addProperty("contentUrl", src.getContentUrl());
        json.addProperty("previewUrl", src.previewUrl);
        json.addProperty("licenseExpiration", src.getLicenseExpiration());
        json.addProperty("encrypt", src.shouldBeEncrypted());

        return json;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String getSubtitle() {
        return podcasttitle;
    }

    public void setChanneltitle(String channeltitle) {
        this.channeltitle = channeltitle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Model audio = (Audio) obj;

        if (!this.getId().equals(audio.getId())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + (int) (getId() ^ (getId() >>> 32));

        return result;
    }

    @Override
    public String toString() {
        return "Audio{" +
                "title=" + title +
                " id=" + getId() +
                " playPosition=" + playPosition +
                " lastListeningDate=" + lastListenDate +
                '}';
    }

    /**
     * Longer than toString, adding previewUrl, image URLs and podcast title for debugging.
     */
    public String audioDebugableInfoString() {
        return "Audio{" +
                "title=" + title +
                " id=" + getId() +
                " previewUrl=" + getPreviewUrl() +
                " iamge=" + getImage() +
                " resizableImage=" + getResizableImage() +
                " podcasttitle=" + getPodcasttitle() +
                " playPosition=" + getPlayPosition() +
                '}';
    }

    public void setUplodate(String uplodate) {
        this.uplodate = uplodate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setResizableImage(String resizableImage) {
        this.resizableImage = resizableImage;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPodcasttitle(String podcasttitle) {
        this.podcasttitle = podcasttitle;
    }

    public void setPodcastid(long podcastId) {
        this.podcastid = podcastId;
    }

    public void setDateValue(long datevalue) {
        this.datevalue = datevalue;
    }

    /**
     * Values that are null or do not start with "http" are ignored and the previous link is kept;
     * saveAudio relies on this when it copies old links that may be null.
     */
    public void setLink(String link) {
        if (link != null && link.startsWith("http"))
            this.link = link;
    }

    public void setPreviewLink(String previewLink) {
        if (previewLink != null && previewLink.startsWith("http"))
            this.previewLink = previewLink;
    }

    /**
     * A locked episode gets previewLink; everyone else gets the full link.
     */
    public String getLink(Context context) {
        if (isLocked(context)) {
            return previewLink;
        }
        return link;
    }

    public void setLastListenDate(long lastListenDate) {
        this.lastListenDate = lastListenDate;
    }

    public void setDatetext(String datetext) {
        this.datetext = datetext;
    }

    public void setStatus(Status status) {
        // A failed or reset download drops its progress to 0; DOWNLOADING and DOWNLOADED keep it.
        if (status == Status.ERROR || status == Status.ONLINE || status == Status.ERROR_INTEGRITY) {
            progress = 0;
        }
        this.mStatus = status;
    }

    public void setNumcomments(int numcomments) {
        this.numcomments = numcomments;
    }

    public void setNumrecommends(int numrecommends) {
        this.numrecommends = numrecommends;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public void setDownloadAt(long downloadAt) {
        // Zero or negative values are ignored, so merging from a row that never downloaded keeps
        // the current downloadAt.
        if (downloadAt > 0) {
            this.downloadAt = downloadAt;
        }
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setNumviews(int numviews) {
        this.numviews = numviews;
    }

    public void setSubcategoryid(long subcategoryid) {
        this.subcategoryid = subcategoryid;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getProgress() {
        return progress;
    }

    public int getPaid() {
        return paid;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public String getPreviewLink() {
        return previewLink;
    }

    public int getPlayProgress() {
        // Computes the percentage lazily when none is stored but a position exists, and keeps it
        // in playProgress so later calls return the stored value.
        if (playProgress == 0 && playPosition > 0) {
            playProgress = calculatePlayProgress();
        }
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public int calculatePlayProgress() {
        // Prefers the measured cachedDuration in ms; otherwise it uses the parsed seconds times
        // 1000. Example: no cache, duration "10:00", playPosition 90000 gives 600000 ms and
        // round(90000 * 100 / 600000) = 15. An unknown duration gives 0.
        int audioDuration = cachedDuration > 0 ? this.cachedDuration : (int)getDurationvalue() * 1000;
        int progress = audioDuration > 0 ? Math.round(playPosition * 100f / audioDuration) : 0;

        // Results above 99, such as 101 when the position runs past the duration, are clamped to
        // 100.
        if (progress > 99) {
            progress = 100;
        }

        return progress;
    }

    public void setAdsFree(int adsFree) {
        this.adsFree = adsFree;
    }

    /**
     * Returns a boxed Boolean, but it is never null because it is built from a comparison.
     */
    public Boolean isAdsFree() {
        return adsFree == 1;
    }

    public boolean isEmptyAudio() {
        // A null id means the episode was never saved or loaded from the database.
        return getId() == null;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean shouldBeEncrypted() {
        return encryptable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.file);
        dest.writeString(this.image);
        dest.writeString(this.resizableImage);
        dest.writeString(this.channeltitle);
        dest.writeString(this.description);
        dest.writeString(this.podcasttitle);
        dest.writeString(this.username);
        dest.writeString(this.subcategory);
        dest.writeString(this.duration);
        dest.writeLong(this.durationvalue);
        dest.writeString(this.date);
        dest.writeLong(this.datevalue);
        dest.writeString(this.datetext);
        dest.writeLong(this.podcastid);
        dest.writeString(this.shareurl);
        dest.writeString(this.thumbnail);
        dest.writeString(this.imagexl);
        dest.writeString(this.uplodate);
        dest.writeLong(this.uplodateTimestamp);
        dest.writeInt(this.mStatus == null ? -1 : this.mStatus.ordinal());
        dest.writeInt(this.numcomments);
        dest.writeInt(this.numrecommends);
        dest.writeInt(this.filesize);
        dest.writeInt(this.playPosition);
        dest.writeLong(this.downloadAt);
        dest.writeInt(this.numviews);
        dest.writeLong(this.subcategoryid);
        dest.writeInt(this.unread);
        dest.writeByte(this.donation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeInt(this.playProgress);
        dest.writeString(this.link);
        dest.writeString(this.previewLink);
        dest.writeInt(this.adType == null ? -1 : this.adType.ordinal());
        dest.writeLong(this.lastListenDate);
        dest.writeByte(this.hosted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.addedToLike ? (byte) 1 : (byte) 0);
        dest.writeValue(this.getId());
        dest.writeInt(this.paid);
        dest.writeString(this.contentUrl);
        dest.writeString(this.previewUrl);
        dest.writeByte(this.fromIxriDor ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playAuthor == null ? -1 : this.playAuthor.ordinal());
        dest.writeByte(this.cached ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cachedDuration);
        dest.writeInt(this.licenseExpiration);
        dest.writeByte(this.encryptable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAudioBook ? (byte) 1 : (byte) 0);
        dest.writeByte(this.explicit ? (byte) 1 : (byte) 0);
        dest.writeLong(this.userId);
        dest.writeByte(this.hideListening ? (byte) 1 : (byte) 0);
    }

    /**
     * Full merge with default flags: keep stored unread, recommends unchanged, keep stored cached
     * flag, and take playback from the stored row.
     */
    public void saveAudio(Context context) {
        saveAudio(context, true, null);
    }

    /**
     * Same defaults as saveAudio(context), except that preservePlaying true keeps this object's
     * own play position and last listen date.
     */
    public void saveAudio(Context context, boolean preservePlaying) {
        saveAudio(context, true, null, true, false, preservePlaying);
    }

    public void setAddedToLike(boolean addedToLike) {
        this.addedToLike = addedToLike;
    }

    public boolean isAddedToLike() {
        return addedToLike;
    }

    public void saveAudio(Context context, boolean updateUnread, Audio.Status status) {
        saveAudio(context, updateUnread, status, true, false);
    }

    public void saveAudio(Context context, boolean updateUnread, Audio.Status status, boolean updateCached, boolean updateRecommend) {
        saveAudio(context, updateUnread, status, updateCached, updateRecommend, false);
    }

    public void saveAudio(Context context, boolean updateUnread, Audio.Status status, boolean updateCached, boolean updateRecommend, boolean preservePlaying) {
        // Stores the parsed seconds from the duration string into the durationvalue column before
        // anything else.
        setDurationvalue(this.getDurationvalue());

        Cursor cursor = null;

        try {
            // Looks up the stored row with the same id. When there is none, the merge below is
            // skipped and this object is saved as it is.
            cursor = ActiveAndroid.getDatabase().query("SELECT * FROM Audio WHERE _id=?", String.valueOf(getId()));

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Audio oldAudio = new Audio(cursor);

                // A stored row without a title holds only playback data. Its position, last listen
                // date and play progress are taken over, except that a progress of 0 or 1 is
                // recomputed. The row is then deleted and the cache cleared, so the save below
                // writes this object as a fresh row.
                if (oldAudio.title == null) {
                    setPlayPosition(oldAudio.getPlayPosition());
                    if (oldAudio.getPlayProgress() != 0 && oldAudio.getPlayProgress() != 1)
                        setPlayProgress(oldAudio.getPlayProgress());
                    else
                        setPlayProgress(calculatePlayProgress());
                    setLastListenDate(oldAudio.getLastListenDate());
                    oldAudio.delete();
                    ActiveAndroid.clearCache();
                } else {
                    // For a complete stored row, local state wins over the incoming copy: status
                    // (unless one is passed in), download time and progress, resolved links,
                    // adsFree and cached duration. Playback fields are also taken from it unless
                    // preservePlaying is set.
                    if (!preservePlaying) setPlayPosition(oldAudio.getPlayPosition());
                    setStatus(status == null ? oldAudio.getStatus() : status);
                    setDownloadAt(oldAudio.getDownloadAt());
                    setProgress(oldAudio.getProgress());
                    setLink(oldAudio.getOriginalLink());
                    setPreviewLink(oldAudio.getPreviewLink());
                    setAdsFree(oldAudio.adsFree);
                    if (!preservePlaying) setLastListenDate(oldAudio.getLastListenDate());
                    setCachedDuration(oldAudio.getCachedDuration());
                    // When updateRecommend is true the stored recommendation count is kept, not
                    // the incoming one.
                    if (updateRecommend) {
                        setNumrecommends(oldAudio.getNumrecommends());
                    }
                    if (updateCached) {
                        setCached(oldAudio.isCached());
                    }
                    if (updateUnread) {
                        setUnread(oldAudio.getUnread());
                    }

                    if (!preservePlaying) {
                        // A recomputed progress is used only when both the position and the result
                        // are positive; otherwise the stored progress is kept, so a duration of 0
                        // cannot wipe it.
                        int newProgress = calculatePlayProgress();
                        if (playPosition > 0 && newProgress > 0) {
                            setPlayProgress(newProgress);
                        } else {
                            setPlayProgress(oldAudio.getPlayProgress());
                        }
                    }
                }

                // A non-ONLINE status needs a matching AudioDownload row. Without one, the status
                // falls back to ONLINE. A DOWNLOADED episode whose file still points to a remote
                // URL switches to the download's local path, but only if that file exists on disk.
                if (getStatus() != Status.ONLINE) {
                    AudioDownload download = new Select()
                            .from(AudioDownload.class)
                            .where("audio=?", getId())
                            .executeSingle();

                    if (download == null) {
                        setStatus(Status.ONLINE);
                    } else if (getStatus() == Status.DOWNLOADED
                            && file != null && file.startsWith("http")) {
                        if (download.getFile() != null && new File(download.getFile()).exists()) {
                            setFile(download.getFile());
                        }
                    }
                }
            }
        } finally {
            // Runs whether or not the merge threw, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        // When no link is known yet and the playable URL is a remote one that was not marked
        // final, that URL is kept as the link (and, for a locked episode, as the preview link)
        // before saving.
        if ((TextUtils.isEmpty(getLink(context))) && getFile(context) != null && getFile(context).startsWith("http") && !isFinalUrl) {
            setLink(file);
            if (isLocked(context)) setPreviewLink(previewUrl);
        }
        // Save failures are logged and reported but not rethrown, so callers cannot tell a failed
        // save from a successful one.
        try {
            save();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    public boolean isAudioBook() {
        return isAudioBook;
    }

    /**
     * Marks the episode DOWNLOADING, saves the whole row, creates an AudioDownload row pointing at
     * it, then notifies content providers. The auto flag is not stored here, unlike in
     * setAudioDownloading.
     */
    public void queueAudio(Context context, boolean auto) {
        setStatus(Audio.Status.DOWNLOADING);
        save();

        AudioDownload mAudioDownload = new AudioDownload();
        mAudioDownload.setAudio(this);
        mAudioDownload.save();

        AppUtils.notifyContentProviders(context);
    }

    public boolean isFromIxriDor() {
        return fromIxriDor;
    }

    public void setFromIxriDor() {
        fromIxriDor = true;
    }

    public PlayAuthor getPlayAuthor() {
        return playAuthor;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setPlayAuthor(PlayAuthor playAuthor) {
        this.playAuthor = playAuthor;
    }

    public boolean isHosted() {
        return hosted;
    }

    public void setHosted(boolean hosted) {
        this.hosted = hosted;
    }

    @Override
    public AudioAdType getAdType() {
        return adType;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int getCachedDuration() {
        return cachedDuration;
    }

    public void setCachedDuration(int cachedDuration) {
        this.cachedDuration = cachedDuration;
    }

    public int getLicenseExpiration() {
        return licenseExpiration;
    }

    public void setLicenseExpiration(int licenseExpiration) {
        this.licenseExpiration = licenseExpiration;
    }

    public boolean hasExpired() {
        // licenseExpiration is in seconds and is multiplied as a long (1000L) to compare with
        // milliseconds without int overflow; a value of 0 or less never expires.
        return (licenseExpiration > 0) && (licenseExpiration * 1000L < System.currentTimeMillis());
    }

    /**
     * True only for a fans episode whose own id (getId, not podcastid) is in the user's supported
     * podcasts; a null context gives false.
     */
    public boolean isPodcastPaidAndSupported(Context context) {
        if (isFans() && context != null) {
            UserPreferences userPreferences = new UserPreferences(context, new Gson());

            return userPreferences.getSupportedPodcasts().contains(getId());
        } else {
            return false;
        }
    }

    public boolean isFans() {
        return this.paid == 1;
    }

    /**
     * Replaces the playable URL on the side that the caller can use: previewUrl when locked, file
     * otherwise. If the URL being replaced is a remote one and the new one is not final, it is
     * first kept as previewLink or link, so the original link survives a swap to a resolved URL.
     */
    public void setFile(String url, boolean isFinal, Context context) {
        if (isLocked(context)) {
            if (previewUrl != null && previewUrl.startsWith("http") && !isFinal) {
                setPreviewLink(previewUrl);
            }
            previewUrl = url;
        } else {
            if (file != null && file.startsWith("http") && !isFinal) {
                setLink(file);
            }
            file = url;
        }
        isFinalUrl = isFinal;
    }

    public void setFinalUrl(boolean isFinalUrl) {
        this.isFinalUrl = isFinalUrl;
    }

    public boolean isLocked(Context context) {
        // Locked means a fans episode whose podcast the user neither supports nor gets free
        // through the FANS_FREE skill; free episodes are never locked.
        return isFans() && !isPodcastSupported(context);
    }

    /**
     * True when the user supports this episode's podcast id or has the FANS_FREE skill; the paid
     * flag is not checked here.
     */
    public boolean isPodcastSupported(Context context) {
        UserPreferences userPreferences = new UserPreferences(context, new Gson());

        return userPreferences.getSupportedPodcasts().contains(getPodcastid()) ||
                userPreferences.hasSkill(UserSkill.FANS_FREE);
    }

    public String getRemainingTime(boolean showZero) {
        // With no position the original duration text is returned. Otherwise the remaining seconds
        // are formatted and clamped at 0, for example "10:00" at 150000 ms gives 600 - 150 = 450.
        // At 0 remaining, showZero decides between the formatted zero and the original text.
        if (playPosition == 0) return duration;

        int remaining = (int)getDurationvalue() - (playPosition / 1000);
        remaining = remaining < 0 ? 0 : remaining;
        if (!showZero && remaining == 0) {
            return duration;
        } else {
            return AppUtils.formatDuration(remaining);
        }
    }

    public String getRemainingTimeRaw() {
        // Same calculation as getRemainingTime, but always formatted, even with no position or
        // when the result is 0.
        int remaining = (int)getDurationvalue() - (playPosition / 1000);
        remaining = remaining < 0 ? 0 : remaining;
        return AppUtils.formatDuration(remaining);
    }

    public int getSecondsRemaining() {
        // Not clamped, so a position past the end gives a negative count.
        return (int)(getDurationvalue() - (getPlayPosition() > 0 ? getPlayPosition() / 1000 : 0));
    }

    public boolean isLastLinkResolvedDateOlderThan(int minutes) {
        // The threshold is computed in int milliseconds, for example 5 gives 300000. While
        // redirectedDate is still 0 this is true for any ordinary minute count.
        return (System.currentTimeMillis() - redirectedDate) > (minutes*60*1000);
    }

    public void setRedirectedDate(long redirectedDate) {
        this.redirectedDate = redirectedDate;
    }

    public boolean shouldHideListeners() {
        return hideListening;
    }

    public TrackingEvent getTrackingEvent() {
        return trackingEvent;
    }

    public void setTrackingEvent(TrackingEvent trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    @Override
    public boolean hasFanSuscription(Context context) {
        // Checks podcastid against the user's supported podcasts; a podcast id of 0 or a null
        // context gives false without reading preferences.
        return podcastid > 0 && context != null && new UserPreferences(context, new Gson()).getSupportedPodcasts().contains(podcastid);
    }

    @Override
    public String getMediaId() {
        // The id is joined to the class name, for example "Audio/42" for id 42.
        return Audio.class.getSimpleName() + "/" + getId();
    }

    @Override
    public String getAssociatedId() {
        return getId().toString();
    }

    @Override
    public String getMediaImage() {
        return this.image;
    }

    @Override
    public int getMediaPlaceholderId() {
        return UiExtensionsKt.getPlaceholderImage();
    }

    @Override
    public long getAssociatedLongId() {
        return getId();
    }

    public long getUploadValue() {
        return uplodateTimestamp;
    }

    public void setUploadValue(long uplodateTimestamp) {
        this.uplodateTimestamp = uplodateTimestamp;
    }

    public Audio getAudio() {
        return this;
    }

    @Override
    public Single<Boolean> isTrackLiked() {
        // The database query runs on the subscribing thread when subscribed; observeOn only moves
        // the delivery of the result onto the io scheduler.
        return Single.fromCallable(this::isAudioLiked).observeOn(Schedulers.io());
    }


    @Override
    public String getResizableImage(String width, String height, Boolean keepProportion) {
        return getResizableImageUrl(width, height, keepProportion);
    }

    @Override
    public boolean isFinalUrl() {
        return isFinalUrl;
    }

    public Single<Boolean> isAutoDownloaded() {
        // Gives false when no AudioDownload row exists for this episode; the query runs on
        // whichever thread subscribes.
        return Single.fromCallable(() -> {
            AudioDownload download = AudioDownload.getDownloadFromAudio(Audio.this);
            return download != null ? download.isAuto() : Boolean.FALSE;
        });
    }

    public void markAsRead() {
        // Reloads the stored row and clears unread there, so this instance keeps its old unread
        // value; an id with no row does nothing.
        Audio audio = Audio.load(Audio.class, getId());

        if (audio != null) {
            audio.setUnread(0);
            audio.save();
        }
    }

    public Completable setAudioDownloading(boolean isAuto) {
        return Completable.fromCallable(() -> {
            try {
                // Update download status
                if (!isCached()) {
                    // For an existing row only the status column is updated, so other in-memory
                    // changes are not written. A new or missing row is saved whole with
                    // DOWNLOADING. Cached episodes keep their status.
                    if (getId() != null && getId() > 0 && Model.load(Audio.class, getId()) != null) {
                        Update update = new Update(Audio.class);
                        update.set(Audio.STATUS + "=?", Audio.Status.DOWNLOADING.name())
                                .where("_id=?", getId())
                                .execute();
                    } else {
                        this.setStatus(Audio.Status.DOWNLOADING);
                        save();
                    }
                }

                // A second download row is never created; an existing one also keeps its original
                // auto flag.
                if (AudioDownload.getDownloadFromAudio(Audio.this) == null) {
                    AudioDownload download = new AudioDownload();
                    download.setAudio(this);
                    download.setAuto(isAuto);
                    download.save();
                }

                AppUtils.notifyContentProviders(GaltetroApplication.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.logException(e);
            }

            return null;
        });
    }

    /**
     * This method checks if an audio is liked or not.
     * <p>
     * 1- If the audio doesn't have a record in AudioLike -> No Like.
     * <p>
     * 2- If any of its records in AudioLike is deleted -> No Like.
     * <p>
     * 3- Otherwise -> Like.
     */
    public Boolean isAudioLiked() {
        // Only like rows with a null userId count, so likes stored with a user id do not affect
        // the result.
        List<AudioLike> records = new Select()
                .from(AudioLike.class)
                .where("audio = ? AND userId IS NULL", getId())
                .execute();

        boolean hasAnyDeletedRecord = false;

        for (AudioLike audioLike : records) {
            if (!hasAnyDeletedRecord) {
                hasAnyDeletedRecord = audioLike.isDeleted();
            }
        }

        return !records.isEmpty() && !hasAnyDeletedRecord;
    }
}
