/*
 * Models a podcast that ActiveAndroid stores in the Podcast table, Gson fills from JSON, and
 * Android passes between components as a Parcelable. The @Column fields are persisted; the
 * subscription fields and the tracking event are not, and isSubscribed(true) refreshes the
 * subscription state from the Subscription table. Several getters derive values lazily or with
 * fallbacks: getUpdateValue parses lastupdate into a timestamp when none is set,
 * getResizableImageUrl falls back to the plain image, and getName and debugReference avoid
 * returning null. Paid access is checked against user preferences built from the Context passed
 * in.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.UiExtensionsKt;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.core.user.model.UserSkill;

import app.analytics3.AssociatedContent;
import app.home.recommendation.PodcastHomeItem;
import com.google.gson.annotations.SerializedName;
import logging.Logger;
import app.util.StringUtilsKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

@Table(name = "Podcast", id = "_id")
public class Podcast extends Model implements Parcelable, Recommendable, MediaBrowsable, PodcastHomeItem, AssociatedContent {
    /**
     * Has no id, so isEmptyPodcast returns true for it.
     */
    public static Podcast EMPTY = new Podcast();

    @Column
    private String name;
    @Column
    private String description;
    @Column
    @SerializedName("imagemd")
    private String image;
    @Column
    @SerializedName("resizableImage")
    private String resizableImage;
    @Column
    @SerializedName("imagexl")
    private String imageXL;
    @Column
    private String channelname;
    @Column
    private int channelid;
    @Column
    private int ranking;
    @Column
    private String lastupdatetext;
    @Column
    private String lastupdate;
    /**
     * Epoch milliseconds, from the JSON key lastupdatetimestamp; 0 means unset, in which case
     * getUpdateValue derives it from lastupdate.
     */
    @Column
    @SerializedName("lastupdatetimestamp")
    private long updatevalue;
    @Column
    @SerializedName("userId")
    private long userId;
    /**
     * Starts as an empty string rather than null, so a new instance has an empty share url until
     * one is set.
     */
    @Column(name = "shareurl")
    @SerializedName("shareurl")
    private String shareurl = "";
    @Column
    private int numaudios;
    /**
     * Exactly 1 marks the podcast for fans; isFans, isPaid and isPaidPodcastOpenToUser all test
     * for 1.
     */
    @Column
    private int paid;

    /**
     * isAdsFree tests for exactly 1.
     */
    @Column(name = "adsfree")
    @SerializedName("adsfree")
    private int adsFree;

    @Column
    @SerializedName("isAudioBook")
    private boolean isAudioBook;

    @Column
    @SerializedName("explicit")
    private boolean explicit;

    @Column
    @SerializedName("numsuscriptions")
    private int numSubscriptions;

    @SerializedName("featuredContent")
    private TrackingEvent trackingEvent;

    /**
     * These fields are not columns and live only in memory. isSubscribed(true) fills the id and
     * the flag from the Subscription table, and the parcel carries only the flag.
     */
    private long subscriptionId;
    private boolean isSubscribed;
    /**
     * Parses lastupdate as day/month/year in the default locale and time zone. Each Podcast gets
     * its own instance because SimpleDateFormat is not thread-safe. Transient: no field of the
     * API's JSON, so Gson leaves it alone.
     */
    private transient SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private Subscription subscription;

    public Podcast() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(resizableImage);
        dest.writeString(channelname);
        dest.writeInt(channelid);
        dest.writeInt(ranking);
        dest.writeString(lastupdatetext);
        dest.writeString(lastupdate);
        dest.writeLong(updatevalue);
        dest.writeInt(numaudios);
        dest.writeInt(paid);
        // Booleans travel as one byte, 1 for true, and are read back as not equal to 0.
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
        dest.writeInt(numSubscriptions);

        // A failure while writing the tracking event is logged, and the remaining fields are still
        // written.
        try {
            dest.writeParcelable(trackingEvent, flags);
        } catch (Exception e) {
            Logger.d(e);
        }
        dest.writeString(shareurl);
        dest.writeByte((byte) (this.isAudioBook ? 1 : 0));
        dest.writeByte((byte) (this.explicit ? 1 : 0));
        dest.writeLong(this.userId);
    }

    public Podcast(Cursor cursor) {
        this();
        // Fills the @Column fields from the cursor's current row.
        loadFromCursor(cursor);
    }

    protected Podcast(Parcel in) {
        // Reads in the same order that writeToParcel writes.
        setId(in.readLong());
        setName(in.readString());
        setDescription(in.readString());
        setImage(in.readString());
        setResizableImage(in.readString());
        setChannelname(in.readString());
        setChannelid(in.readInt());
        setRanking(in.readInt());
        setLastupdatetext(in.readString());
        setLastupdate(in.readString());
        setUpdateValue(in.readLong());
        setNumaudios(in.readInt());
        setPaid(in.readInt());
        setSubscribed(in.readByte() != 0);
        setNumSubscriptions(in.readInt());

        try {
            setTrackingEvent(in.readParcelable(TrackingEvent.class.getClassLoader()));
        } catch (Exception e) {
            Logger.d(e);
        }
        setShareurl(in.readString());
        setAudioBook(in.readByte() != 0);
        setExplicit(in.readByte() != 0);
        setUserId(in.readLong());
    }

    public int getChannelid() {
        return channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getImage(){
        return image;
    }

    private String getResizableImage() {
        return resizableImage;
    }

    public String getImageXL(){
        return imageXL;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public String getLastupdatetext() {
        return lastupdatetext;
    }

    @Override
    public String getMediaId() {
        // Class name and row id joined by a slash, e.g. id 42 gives Podcast/42.
        return Podcast.class.getSimpleName() + "/" + getId();
    }

    @Override
    public String getMediaImage() {
        return image;
    }

    @Override
    public int getMediaPlaceholderId() {
        return UiExtensionsKt.getPlaceholderImage();
    }

    @Override
    public String getName() {
        // Never null: a missing name gives an empty string, while getTitle returns the raw name.
        return (name != null) ? name : "";
    }

    public int getNumSubscriptions() {
        return numSubscriptions;
    }

    public int getNumaudios() {
        return numaudios;
    }

    public int getPaid() {
        return paid;
    }

    @Override
    public Podcast getPodcast() {
        return this;
    }

    public int getRanking() {
        return ranking;
    }

    /**
     * Uses the resizableImage template with the size applied by replaceSize when present, else the
     * fixed image, else an empty string.
     */
    public String getResizableImageUrl(String width, String height, Boolean crop) {
        if (resizableImage != null) {
            return StringUtilsKt.replaceSize(resizableImage, width, height, crop);
        } else if (image != null) {
            return image;
        } else {
            return "";
        }
    }

    public SimpleDateFormat getSdf() {
        return sdf;
    }

    public String getShareurl() {
        return shareurl;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public String getSubtitle() {
        // Relative time built from getUpdateValue, so it can also trigger the lazy date parse.
        return AppUtils.getTimeAgo(getUpdateValue());
    }

    @Override
    public String getTitle() {
        // May be null, unlike getName.
        return name;
    }

    public TrackingEvent getTrackingEvent() {
        return trackingEvent;
    }

    public long getUpdateValue() {
        // Parses only when no timestamp is set and lastupdate has text. The day/month/year string
        // becomes midnight of that day in local time, and the result is cached in updatevalue so
        // later calls skip parsing. On a parse failure the value stays 0, and the next call tries
        // again.
        if (updatevalue == 0L && !TextUtils.isEmpty(lastupdate)) {
            try {
                ///Changing to timestamp from date
                setUpdateValue(sdf.parse(lastupdate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return updatevalue;
    }

    /**
     * Returns the raw field without the lazy parse that getUpdateValue does.
     */
    public long getUpdatevalue() {
        return updatevalue;
    }

    public long getUserId() {
        return userId;
    }

    public Boolean isAdsFree() {
        // Boxed Boolean, true only when adsFree is exactly 1.
        return adsFree == 1;
    }

    public boolean isAudioBook() {
        return this.isAudioBook;
    }

    public boolean isEmptyPodcast() {
        // True while no id is set, as for EMPTY or an instance never saved or loaded from a row.
        return getId() == null;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public boolean isFans() {
        return paid == 1;
    }

    /**
     * False unless the podcast is for fans and a context is given; then true only if the supported
     * podcasts in the user's preferences contain this id. A new Gson and UserPreferences are built
     * on each call.
     */
    public boolean isPaid(Context context) {
        if (isFans() && context != null) {
            Gson mGson = new Gson();
            UserPreferences userPreferences = new UserPreferences(context, mGson);
            return userPreferences.getSupportedPodcasts().contains(getId());
        }
        return false;
    }

    public boolean isPaidPodcastOpenToUser(Context context) {
        // Like isPaid, but a user with the FANS_FREE skill also gets access without supporting the
        // podcast.
        if (isFans() && context != null) {
            UserPreferences preferences = new UserPreferences(context, new Gson());
            return preferences.getSupportedPodcasts().contains(getId()) || preferences.hasSkill(UserSkill.FANS_FREE);
        }
        return false;
    }

    /**
     * Returns the cached subscription state, or refreshes it and the subscription id from the
     * subscription table when databaseSearch is true.
     *
     * @param databaseSearch
     * @return
     */
    public boolean isSubscribed(boolean databaseSearch) {
        if (databaseSearch) {
            // Only rows with deleted equal to 0 count; when several match, the first one supplies
            // the subscription id.
            List<Subscription> subscription = new Select().from(Subscription.class).where("podcast=? AND deleted=?", getId(), "0").execute();
            if (subscription != null && subscription.size() > 0) {
                isSubscribed = true;
                subscriptionId = subscription.get(0).getSubscriptionId();
            } else {
                // With no live subscription both cached values are cleared, so an earlier id does
                // not linger.
                isSubscribed = false;
                subscriptionId = 0;
            }
            return isSubscribed;
        } else {
            return isSubscribed;
        }
    }

    public boolean isSubscribed() {
        // Reads the cached flag only, without querying the database.
        return isSubscribed(false);
    }

    public void setAdsFree(int adsFree) {
        this.adsFree = adsFree;
    }

    private void setAudioBook(boolean isAudioBook) {
        this.isAudioBook = isAudioBook;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageXL(String imageXL) {
        this.imageXL = imageXL;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public void setLastupdatetext(String lastupdatetext) {
        this.lastupdatetext = lastupdatetext;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumSubscriptions(int numSubscriptions) {
        this.numSubscriptions = numSubscriptions;
    }

    public void setNumaudios(int numaudios) {
        this.numaudios = numaudios;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setResizableImage(String resizableImage) {
        this.resizableImage = resizableImage;
    }

    public void setSdf(SimpleDateFormat sdf) {
        this.sdf = sdf;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    /**
     * Sets only the cached flag; subscriptionId keeps its current value.
     */
    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    /** The cached subscribed flag as the Kotlin callers' {@code subscribed} property reads it. */
    public boolean getSubscribed() {
        return isSubscribed;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setTrackingEvent(TrackingEvent trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    /**
     * setUpdateValue and setUpdatevalue write the same field.
     */
    public void setUpdateValue(long updateValue) {
        this.updatevalue = updateValue;
    }

    public void setUpdatevalue(long updatevalue) {
        this.updatevalue = updatevalue;
    }

    public void setUserId(long user) {
        this.userId = user;
    }

    @Override
    public String toString() {
        // Calls getUpdateValue, so printing a podcast can parse and cache its date.
        return getTitle() + " - " + getUpdateValue();
    }

    @Override
    public String getAssociatedId() {
        // Built from the row id, so an id must be set, as for a saved or loaded podcast.
        return getId().toString();
    }


    @Override
    public long getAssociatedLongId() {
        return getId();
    }

    /**
     * Required by Parcelable; each instance is built through the Parcel constructor.
     */
    public static final Creator<Podcast> CREATOR = new Creator<Podcast>() {
        @Override
        public Podcast createFromParcel(Parcel in) {
            return new Podcast(in);
        }

        @Override
        public Podcast[] newArray(int size) {
            return new Podcast[size];
        }
    };

    @Override
    public String debugReference() {
        // Falls back from the title to channelname, then to an empty string, so the result is
        // never null.
        String result = getTitle();

        if (result == null && channelname != null) {
            result = channelname;
        } else if (result == null) {
            result = "";
        }
        return result;
    }
}
