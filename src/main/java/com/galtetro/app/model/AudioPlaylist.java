/*
 * A playlist stored through ActiveAndroid in the AudioPlaylist table and passed between Android
 * components as a Parcelable. Static factories build the listen-later, favourites and daily-mix
 * playlists with reserved ids from PlaylistRepository.IDS and save them at once.
 * save(AudioPlaylist) and AudioPlaylistSearch.saveAll pair each stored playlist with one
 * AudioPlaylistSearch row inside a transaction. Track order comes from AudioPlaying rows that
 * point at the playlist through their playlist column. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. isMagazine and positionAdjustment are neither
 * columns nor parcelled, so they live only on the instance.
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
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.search.IAudioPlaylist;
import com.galtetro.core.user.UserPreferences;

import app.analytics3.AssociatedContent;
import app.audiolist.PlaylistRepository;
import app.util.StringUtilsKt;
import dynamiccontent.DynamicItem;
import logging.Logger;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The key column is named _id instead of ActiveAndroid's default Id, so raw where clauses such as
 * the one in savePlaylistIgnoringFollowed must filter on _id.
 */
@Table(name = AudioPlaylist.TABLE_NAME, id = "_id")
public class AudioPlaylist extends Model implements IAudioPlaylist, Parcelable, Recommendable, MediaBrowsable, HomeRecommendation, DynamicItem, AssociatedContent {

    public static final String TABLE_NAME = "AudioPlaylist";
    public static final String USERID = "userid";
    public static final String SHAREMODE = "shareMode";
    public static final String DELETED = "deleted";
    public static final String DAILY = "dailyMix";
    public static final String SUGGESTED = "suggested";
    public static final String FOLLOWED = "followed";
    public static final String SHARED = "shared";
    public static final int SMART_LIST_NORMAL_LIMIT = 3;
    public static final int SMART_LIST_PREMIUM_LIMIT = 20;

    @Column
    private int currentIndex;

    @Column
    @SerializedName("title")
    private String name;

    @Column
    @SerializedName("description")
    private String description;

    /**
     * Gson fills this from the JSON key "user"; isMine compares it with the current user's id.
     */
    @Column(name = USERID)
    @SerializedName("user")
    private long userid;

    @Column(name = SHARED)
    private boolean shared;

    /**
     * Gson maps the JSON key "collaborative" onto this enum; in a parcel it travels as its
     * ordinal, with -1 standing for null.
     */
    @Column(name = SHAREMODE)
    @SerializedName("collaborative")
    private PlaylistShareMode shareMode;

    /**
     * Filled from the JSON key "private" and parcelled the same way as shareMode.
     */
    @Column
    @SerializedName(value = "private")
    private PlaylistPrivacy privacyMode;

    @Column(name = FOLLOWED)
    private boolean followed;

    @Column
    private boolean suggested;

    @Column
    private boolean deleted;

    @Column
    private boolean dailyMix;

    @Column
    private String username;

    @Column
    private long updated;

    @Column
    private String image;

    @Column
    private String resizableImage;

    /**
     * Comma-separated image references from the JSON key "imgfile"; getPlaylistMosaic splits it
     * and getMediaImage takes its first entry.
     */
    @Column
    @SerializedName("imgfile")
    public String playlistMosaicImages;

    @Column
    private int numaudios;

    @Column
    private int numfollowers;

    @Column(name = "type")
    private AudioPlaylistType type;

    @Column(name = "shareurl")
    @SerializedName("shareurl")
    private String shareurl;

    /**
     * Not a column, so it is never stored in the database; it comes only from JSON
     * ("featuredContent") and is carried as the last parcel field.
     */
    @SerializedName("featuredContent")
    private TrackingEvent trackingEvent;

    /**
     * Set only through createMagazine or setMagazine; it is not saved or parcelled, but equals and
     * hashCode include it.
     */
    private boolean isMagazine;

    /**
     * Held only in memory and left out of equals and hashCode.
     */
    private int positionAdjustment;

    public AudioPlaylist() {
    }

    public AudioPlaylist(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public AudioPlaylist(int currentIndex, String playlistName) {
        this.currentIndex = currentIndex;
        this.name = playlistName;
    }

    public AudioPlaylist(String name) {
        this.name = name;
    }

    /**
     * Fills the fields from the current row through ActiveAndroid's loadFromCursor, so the cursor
     * must sit on a row with this table's columns.
     */
    public AudioPlaylist(Cursor cursor) {
        loadFromCursor(cursor);
    }

    /**
     * The read order here is the parcel format, and it must match writeToParcel field for field;
     * an added field needs the same slot on both sides. Enums come back from their ordinals, so
     * their declaration order must be the same on the writing and reading side.
     */
    protected AudioPlaylist(Parcel in) {
        this.currentIndex = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.userid = in.readLong();
        this.shared = in.readByte() != 0;
        int tmpShareMode = in.readInt();
        this.shareMode = tmpShareMode == -1 ? null : PlaylistShareMode.values()[tmpShareMode];
        int tmpPrivacyMode = in.readInt();
        this.privacyMode = tmpPrivacyMode == -1 ? null : PlaylistPrivacy.values()[tmpPrivacyMode];
        // writeToParcel uses writeValue for the id, so an unsaved playlist's null id comes back as
        // null.
        setId((Long) in.readValue(Long.class.getClassLoader()));
        this.setFollowed(in.readInt() == 1);
        this.setDailyMix(in.readInt() == 1);
        this.username = in.readString();
        this.updated = in.readLong();
        this.image = in.readString();
        this.resizableImage = in.readString();
        this.playlistMosaicImages = in.readString();
        this.numaudios = in.readInt();
        this.numfollowers = in.readInt();
        try {
            // writeToParcel never writes a null name, so only an unknown name reaches the catch,
            // and that case becomes REGULAR.
            this.type = AudioPlaylistType.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            this.type = AudioPlaylistType.REGULAR;
            e.printStackTrace();
        }
        this.shareurl = in.readString();
        // A failed read is logged and leaves trackingEvent null; it is the last field, so no later
        // read depends on the parcel position.
        try {
            setTrackingEvent((TrackingEvent) in.readParcelable(TrackingEvent.class.getClassLoader()));
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    public static final Creator<AudioPlaylist> CREATOR = new Creator<AudioPlaylist>() {
        @Override
        public AudioPlaylist createFromParcel(Parcel in) {
            return new AudioPlaylist(in);
        }

        @Override
        public AudioPlaylist[] newArray(int size) {
            return new AudioPlaylist[size];
        }
    };

    /**
     * The magazine flag lives only in memory, and the result is neither saved nor given an id.
     */
    public static AudioPlaylist createMagazine() {
        AudioPlaylist audioPlaylist = new AudioPlaylist();
        audioPlaylist.setMagazine(true);
        return audioPlaylist;
    }

    /**
     * The id is the fixed pending id from PlaylistRepository.IDS, and the texts are localized
     * strings. A null userid keeps the default 0. It goes through the instance save(), so no
     * AudioPlaylistSearch row is written.
     */
    public static AudioPlaylist createPendingAudios(Long userid) {
        AudioPlaylist pendingAudios = new AudioPlaylist();
        pendingAudios.setId(PlaylistRepository.IDS.getPendingId());
        pendingAudios.setName(GaltetroApplication.getAppContext().getString(R.string.listen_later_title));
        pendingAudios.setDescription(GaltetroApplication.getAppContext().getString(R.string.pending_playlist_detail));
        if (userid != null) {
            pendingAudios.setUserid(userid);
        }
        pendingAudios.save();
        return pendingAudios;
    }

    /**
     * Same steps as createPendingAudios, but the id comes from generateFavouriteId so each user
     * has their own favourites row.
     */
    public static AudioPlaylist createFavourite(Long userid) {
        AudioPlaylist favourites = new AudioPlaylist();
        favourites.setId(generateFavouriteId(userid));
        favourites.setName(GaltetroApplication.getAppContext().getString(R.string.favorites_playlist));
        favourites.setDescription(GaltetroApplication.getAppContext().getString(R.string.fav_playlist_detail));
        if (userid != null) {
            favourites.setUserid(userid);
        }
        favourites.save();
        return favourites;
    }

    /**
     * A user id is negated, so user 42 gets favourites id -42, and a null user gets the reserved
     * id; user 0 would map to 0.
     */
    public static long generateFavouriteId(Long userId) {
        if (userId == null) return PlaylistRepository.IDS.getReservedId();
        else return -1 * userId;
    }


    /**
     * Single.defer delays createAndSaveDailyMix until subscription and runs it on the io
     * scheduler, with the result delivered on the Android main thread. Each subscription builds
     * and saves the daily mix again.
     */
    public static Single<AudioPlaylist> createDailyMix(final UserPreferences provider) {
        return Single.defer(new Callable<SingleSource<AudioPlaylist>>() {
            @Override
            public SingleSource<AudioPlaylist> call() throws Exception {
                return Single.just(createAndSaveDailyMix(provider));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Synchronous form used by createDailyMix: fixed daily-mix id, localized texts, owner taken
     * from the preferences, dailyMix flag set, then saved.
     */
    public static AudioPlaylist createAndSaveDailyMix(UserPreferences provider) {
        AudioPlaylist dailyMix = new AudioPlaylist();
        dailyMix.setId(PlaylistRepository.IDS.getDailyMixId());
        dailyMix.setName(GaltetroApplication.getAppContext().getString(R.string.daily_mix_title));
        dailyMix.setDescription(GaltetroApplication.getAppContext().getString(R.string.daily_mix_detail));
        dailyMix.setUserid(provider.getId());
        dailyMix.setDailyMix(true);
        dailyMix.save();
        return dailyMix;
    }

    /**
     * Saves the playlist and makes sure it has a matching search entry, in one transaction.
     */
    public static void save(AudioPlaylist playlist) {
        // A null playlist is ignored, and nothing is written.
        if (playlist != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                // Saving first gives a new playlist its id, and the lookup below needs that id.
                playlist.save();
                // An existing search row is saved unchanged, so its suggested flag keeps the
                // stored value; only a newly built row copies the flag from the playlist.
                AudioPlaylistSearch audioPlaylistSearch = new Select().from(AudioPlaylistSearch.class)
                        .where("audioPlaylist=?", playlist.getId())
                        .executeSingle();
                if (audioPlaylistSearch == null) {
                    audioPlaylistSearch = new AudioPlaylistSearch(playlist);
                }
                audioPlaylistSearch.save();
                // If any step above throws, this line is skipped, and endTransaction in the
                // finally block rolls back both the playlist and the search-row writes.
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    /**
     * Removes the playlist's search row that save() stores beside it (an unfollowed playlist).
     */
    public void deletePlaylistSearch() {
        new Delete().from(AudioPlaylistSearch.class).where("audioPlaylist=?", getId()).execute();
    }

    /**
     * Saves the playlist keeping the followed flag already stored for it.
     */
    public static void savePlaylistIgnoringFollowed(AudioPlaylist playlist) {
        // If no row with this id is stored yet, the playlist keeps its own followed flag. Unlike
        // save(AudioPlaylist), this writes no search row and opens no transaction.
        AudioPlaylist storedPlaylist = new Select().from(AudioPlaylist.class)
                .where("_id=?", playlist.getId())
                .executeSingle();
        if (storedPlaylist != null) {
            playlist.setFollowed(storedPlaylist.isFollowed());
        }
        playlist.save();
    }

    public boolean isMine(Context context) {
        // A new UserPreferences with its own Gson is built on every call to read the current user
        // id.
        return userid == new UserPreferences(context, new Gson()).getId();
    }

    public AudioPlaylist getAudioPlaylistView() {
        return this;
    }

    /**
     * The result type depends on the input. Null or empty gives a new empty LinkedList, and text
     * without a comma gives a one-element LinkedList. Anything else gives a fixed-size
     * Arrays.asList view, and String.split drops trailing empty parts, so "a.jpg,b.jpg," yields
     * [a.jpg, b.jpg].
     */
    public List<String> getPlaylistMosaic() {
        if (TextUtils.isEmpty(playlistMosaicImages))
            return new LinkedList<>();

        if (!playlistMosaicImages.contains(",")) {
            List<String> singleImage = new LinkedList<>();
            singleImage.add(playlistMosaicImages);
            return singleImage;
        }

        return Arrays.asList(playlistMosaicImages.split(","));
    }

    public List<Audio> getAudios() {
        // The AudioPlaying rows of this playlist, sorted by their position column, each mapped to
        // its Audio, so the list follows playback order.
        List<AudioPlaying> playingList = new Select().from(AudioPlaying.class).where(
                "playlist=?", getId()).orderBy("position ASC").execute();
        List<Audio> audioList = new ArrayList<>();
        for (AudioPlaying audio : playingList) {
            audioList.add(audio.getAudio());
        }

        return audioList;
    }

    public List<AudioPlaying> audios() {
        // Same rows as getAudios but as the AudioPlaying links themselves, with no sort by
        // position.
        return getMany(AudioPlaying.class, "playlist");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format read back by the Parcel constructor; both must
        // change together.
        dest.writeInt(this.currentIndex);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeLong(this.userid);
        dest.writeByte(this.shared ? (byte) 1 : (byte) 0);
        // Ordinal of the enum, or -1 for null, which the reader turns back into null.
        dest.writeInt(this.shareMode == null ? -1 : this.shareMode.ordinal());
        dest.writeInt(this.privacyMode == null ? -1 : this.privacyMode.ordinal());
        dest.writeValue(getId());
        dest.writeInt(this.followed ? 1 : 0);
        dest.writeInt(this.dailyMix ? 1 : 0);
        dest.writeString(this.username);
        dest.writeLong(this.updated);
        dest.writeString(this.image);
        dest.writeString(this.resizableImage);
        dest.writeString(this.playlistMosaicImages);
        dest.writeInt(this.numaudios);
        dest.writeInt(this.numfollowers);
        // A null type is written as REGULAR, so the reader's valueOf always gets a name.
        AudioPlaylistType typeToWrite = this.type != null ? this.type :
                AudioPlaylistType.REGULAR;
        dest.writeString(typeToWrite.name());
        dest.writeString(shareurl);
        try {
            // Written last, and a failure is only logged.
            dest.writeParcelable(trackingEvent, flags);
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    /**
     * Getters and setters
     */

    @Override
    public String getName() {
        return name;
    }

    public long getUserid() {
        return userid;
    }

    public String getDescription() {
        return description;
    }

    public PlaylistShareMode getShareMode() {
        return shareMode;
    }

    public PlaylistPrivacy getPrivacyMode() {
        return privacyMode;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setSuggested(boolean suggested) {
        this.suggested = suggested;
    }

    public boolean isSuggested() {
        return suggested;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDailyMix(boolean dailyMix) {
        this.dailyMix = dailyMix;
    }

    public boolean isDailyMix() {
        return dailyMix;
    }

    public String getUsername() {
        return username;
    }

    public long getUpdated() {
        return updated;
    }

    @Override
    public String getImage() {
        return image;
    }

    private String getResizableImage() {
        return resizableImage;
    }

    /**
     * Uses resizableImage with its size parts replaced by StringUtilsKt.replaceSize, otherwise the
     * plain image as is, otherwise the empty string, so the result is never null.
     */
    public String getResizableImageUrl(String imageWith, String imageHeight, Boolean imageResize) {
        String image = this.getResizableImage();
        if (image != null) return StringUtilsKt.replaceSize(image, imageWith, imageHeight, imageResize);
        image = this.getImage();
        if (image != null) return image;
        return "";
    }

    public int getNumaudios() {
        return numaudios;
    }

    public int getNumfollowers() {
        return numfollowers;
    }

    public int getPositionAdjustment() {
        return positionAdjustment;
    }

    public AudioPlaylistType getType() {
        return type;
    }

    public boolean isSmartListType() {
        // A null type is neither smart type, so the result is false.
        return type == AudioPlaylistType.SMART_SEARCH || type == AudioPlaylistType.SMART_SUBSCRIPTION;
    }

    @Override
    public String getAssociatedId() {
        // Needs a saved playlist: on an unsaved one getId() is null and toString throws.
        return getId().toString();
    }

    @Override
    public long getAssociatedLongId() {
        // Unboxes getId(), so it has the same precondition as getAssociatedId.
        return getId();
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public TrackingEvent getTrackingEvent() {
        return trackingEvent;
    }

    /**
     * Setters
     */

    public void setName(String name) {
        this.name = name;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setShareMode(PlaylistShareMode shareMode) {
        this.shareMode = shareMode;
    }

    public void setPrivacyMode(PlaylistPrivacy privacyMode) {
        this.privacyMode = privacyMode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setResizableImage(String resizableImage) {
        this.resizableImage = resizableImage;
    }

    public void setNumaudios(int numaudios) {
        this.numaudios = numaudios;
    }

    public void setNumfollowers(int numfollowers) {
        this.numfollowers = numfollowers;
    }

    public void setPositionAdjustment(int positionAdjustment) {
        this.positionAdjustment = positionAdjustment;
    }

    public void setType(AudioPlaylistType type) {
        this.type = type;
    }

    public void setTrackingEvent(TrackingEvent trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }


    public boolean isMagazine() {
        return isMagazine;
    }

    public void setMagazine(boolean magazine) {
        isMagazine = magazine;
    }

    /**
     * Combines Model's hash with the stored fields and isMagazine. The same fields are compared in
     * equals, so equal objects hash alike. type, shareurl, trackingEvent and positionAdjustment
     * are left out of both.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + currentIndex;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // Folds the 64-bit value into an int by XOR-ing its high half into its low half.
        result = 31 * result + (int) (userid ^ (userid >>> 32));
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (shared ? 1 : 0);
        result = 31 * result + (shareMode != null ? shareMode.hashCode() : 0);
        result = 31 * result + (privacyMode != null ? privacyMode.hashCode() : 0);
        result = 31 * result + (followed ? 1 : 0);
        result = 31 * result + (suggested ? 1 : 0);
        result = 31 * result + (deleted ? 1 : 0);
        result = 31 * result + (dailyMix ? 1 : 0);
        result = 31 * result + (int) (updated ^ (updated >>> 32));
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (resizableImage != null ? resizableImage.hashCode() : 0);
        result = 31 * result + (playlistMosaicImages != null ? playlistMosaicImages.hashCode() : 0);
        result = 31 * result + numaudios;
        result = 31 * result + numfollowers;
        result = 31 * result + (isMagazine ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing classes with getClass means a subclass instance never equals an AudioPlaylist.
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        AudioPlaylist that = (AudioPlaylist) obj;

        if (currentIndex != that.currentIndex) return false;
        if (userid != that.userid) return false;
        if (shared != that.shared) return false;
        if (followed != that.followed) return false;
        if (suggested != that.suggested) return false;
        if (deleted != that.deleted) return false;
        if (dailyMix != that.dailyMix) return false;
        if (updated != that.updated) return false;
        if (numaudios != that.numaudios) return false;
        if (numfollowers != that.numfollowers) return false;
        if (isMagazine != that.isMagazine) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;
        // Enum constants are singletons, so comparing references is enough here.
        if (shareMode != that.shareMode) return false;
        if (privacyMode != that.privacyMode) return false;
        if (image != null ? !image.equals(that.image) : that.image != null) return false;
        if (resizableImage != null ? !resizableImage.equals(that.resizableImage) : that.resizableImage != null)
            return false;
        return playlistMosaicImages != null ? playlistMosaicImages.equals(that.playlistMosaicImages) : that.playlistMosaicImages == null;
    }

    @Override
    public AudioPlaylist getAudioPlaylist() {
        return this;
    }

    @Override
    public String debugReference() {
        // Returns the empty string for a null title, never null.
        return getTitle() == null ? "" : getTitle();
    }

    @Override
    public String getMediaId() {
        // Prefixes the id with the class name, so id 17 gives "AudioPlaylist/17"; an unsaved
        // playlist gives "AudioPlaylist/null".
        return AudioPlaylist.class.getSimpleName() + "/" + getId();
    }

    @Override
    public String getMediaImage() {
        // The first mosaic entry, or null when the mosaic text is empty.
        List<String> imageList = getPlaylistMosaic();

        if (imageList != null && imageList.size() > 0)
            return imageList.get(0);

        return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getMediaPlaceholderId() {
        return R.drawable.placeholder_playlist;
    }

}
