/*
 * Records a user's recurring donation support to a podcast: amount, currency, PayPal account,
 * dates and status. It is stored in the DorvoTor table, read from JSON and passed as a Parcelable.
 * getStatus derives the reported status: when a real cancellation date is set, comparing it to now
 * yields UNACTIVE or FINISHED; otherwise the stored status is returned. Dates are kept as strings
 * and parsed on every read. initFromPodcast copies the id, image and title from the nested
 * podcast, which is neither stored nor parceled.
 */
package com.galtetro.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Subscription that allow users to donate to a podcast.
 */
@Table(name = "DorvoTor", id = BaseColumns._ID)
public class DorvoTor extends Model implements Parcelable {

    @Column
    private long podcastId;

    @Column
    private String title;

    @Column
    private Status status;

    @Column
    private String amount;

    @Column
    private String currency;

    /**
     * Filled from the JSON "dateCancelation" field. A value containing "0000-00-00" is treated by
     * getStatus as no cancellation date.
     */
    @Column
    @SerializedName("dateCancelation")
    private String expirationDate;

    @Column
    @SerializedName("date")
    private String startSupportDate;

    @Column
    private String dateUnsupportRequest;

    @Column
    @SerializedName("paypal")
    private String paypalAccount;

    @Column
    private String image;

    @SerializedName("program")
    private Podcast podcast;

    /**
     * Status about the subscription.
     */
    public enum Status {
        ACTIVE, UNACTIVE, FINISHED
    }

    public DorvoTor() {
    }

    public static int getCount() {
        // Counts every row in the table, whatever its status.
        return new Select().from(DorvoTor.class).count();
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDateUnsupportRequest() {
        return dateUnsupportRequest;
    }

    public String getPaypalAccount() {
        return paypalAccount;
    }

    public long getPodcastId() {
        return podcastId;
    }

    public void setDateUnsupportRequest(String dateUnsupportRequest) {
        this.dateUnsupportRequest = dateUnsupportRequest;
    }

    public void setPaypalAccount(String paypalAccount) {
        this.paypalAccount = paypalAccount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public void setPodcastId(long podcastId) {
        this.podcastId = podcastId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        // Never returns null: a null title comes back as an empty string.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Status getStatus() {
        // A cancellation date still ahead gives UNACTIVE, and one already passed gives FINISHED.
        // An unparseable date also gives FINISHED: parseDate then returns the current time, which
        // is taken before the comparison's own "now" and so is not after it.
        if (expirationDate != null && !expirationDate.contains("0000-00-00")) {
            if (parseDate(expirationDate).after(Calendar.getInstance().getTime())) {
                return Status.UNACTIVE;
            }
            else {
                return Status.FINISHED;
            }
        }
        else {
            // Without a usable cancellation date, the stored status is returned. It may be null.
            return status;
        }
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Date getExpirationDate() {
        // Returns the current time when the string is null or does not match the expected pattern.
        return parseDate(expirationDate);
    }

    public Date getStartSupportDate() {
        return parseDate(startSupportDate);
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setStartSupportDate(String startSupportDate) {
        this.startSupportDate = startSupportDate;
    }

    public void initFromPodcast() {
        // Does nothing when there is no podcast. Otherwise the id, image and title are overwritten
        // from it.
        if (podcast != null) {
            podcastId = podcast.getId();
            this.image = podcast.getImage();
            this.title = podcast.getName();
        }
    }

    public Date parseDate(String string) {

        try {
            // A new formatter is created on each call, using the device's default locale and time
            // zone, for strings such as "yyyy-MM-dd HH:mm:ss".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return simpleDateFormat.parse(string);
        } catch (Exception e) {
            // Any failure is caught, including a NullPointerException from a null string, and the
            // current time is returned in its place.
            e.printStackTrace();
            return new Date();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as DorvoTor(Parcel). The row id and the podcast are not
        // written, so a rebuilt object has no id.
        dest.writeLong(this.podcastId);
        dest.writeString(this.title);
        // A null status is written as -1. Any other status is written as its ordinal and read back
        // through Status.values(), so both ends rely on the same constant order.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.amount);
        dest.writeString(this.currency);
        dest.writeString(this.expirationDate);
        dest.writeString(this.startSupportDate);
        dest.writeString(this.dateUnsupportRequest);
        dest.writeString(this.paypalAccount);
        dest.writeString(this.image);
    }

    protected DorvoTor(Parcel in) {
        this.podcastId = in.readLong();
        this.title = in.readString();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.amount = in.readString();
        this.currency = in.readString();
        this.expirationDate = in.readString();
        this.startSupportDate = in.readString();
        this.dateUnsupportRequest = in.readString();
        this.paypalAccount = in.readString();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<DorvoTor> CREATOR = new Parcelable.Creator<DorvoTor>() {
        @Override
        public DorvoTor createFromParcel(Parcel source) {
            return new DorvoTor(source);
        }

        @Override
        public DorvoTor[] newArray(int size) {
            return new DorvoTor[size];
        }
    };
}
