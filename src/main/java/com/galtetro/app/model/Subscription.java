/*
 * Persists a user's podcast subscription as an ActiveAndroid row and carries the same data through
 * Parcels and media-browser listings. The static lookups, count and unread sum filter on deleted =
 * 0, so rows soft-deleted by markAsDeleted are hidden from them. saveAll reconciles a freshly
 * received list with the table inside one transaction: incoming items are matched to stored rows
 * by subscriptionId, their podcasts are saved first, and stored rows absent from the list are
 * removed together with their EvteTo and AudioSubscription rows. Display getters fall back to
 * title, empty strings or a placeholder image when no podcast is attached.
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
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.rx.RxSelect;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.galtetro.app.util.UiExtensionsKt;

import app.home.recommendation.PodcastHomeItem;
import com.google.gson.annotations.SerializedName;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Subscription", id = BaseColumns._ID)
public class Subscription extends Model implements Parcelable, MediaBrowsable, PodcastHomeItem {

    // Table columns
    public static final String SUBSCRIPTION_ID = "subscriptionId";

    public static final String TITLE = "title";

    public static final String PODCAST_ID = "podcast";

    public static final String UNREAD = "unread";

    public static final String UPDATE_VALUE = "updatevalue";

    public static final String DELETED = "deleted";

    /**
     * Unique with REPLACE on conflict, so inserting a second row with an existing subscriptionId
     * overwrites the old row instead of failing.
     */
    @Column(index = true, name = SUBSCRIPTION_ID,
            unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("idsuscription")
    private Long subscriptionId;

    @Column
    private String title;

    @Column
    private Boolean sendmail;

    @Column
    private Boolean sendnotification;

    @Column(name = UNREAD)
    private int unread;

    @Column
    private String type;

    /**
     * Stored as the podcast's row id, which is why the lookups compare this column against podcast
     * ids.
     */
    @Column(index = true, name = PODCAST_ID)
    private Podcast podcast;

    @Column
    private long updatevalue;

    @Column
    private boolean deleted;

    /**
     * Shared instance with deleted set to true, unlike empty(), which returns a new instance whose
     * deleted is false.
     */
    public static final Subscription Empty = new Subscription(true);

    public Subscription() {

    }

    public Subscription(Cursor cursor) {
        loadFromCursor(cursor);
    }

    public Subscription(long id, String title, boolean sendmail, boolean sendnotification, int unread, String type, Podcast podcast) {
        this.subscriptionId = id;
        this.title = title;
        this.sendmail = sendmail;
        this.sendnotification = sendnotification;
        this.unread = unread;
        this.type = type;
        this.podcast = podcast;
    }

    protected Subscription(Parcel in) {
        title = in.readString();
        sendmail = in.readByte() != 0;
        sendnotification = in.readByte() != 0;
        unread = in.readInt();
        type = in.readString();
        podcast = (Podcast) in.readValue(Podcast.class.getClassLoader());
        updatevalue = in.readLong();
        deleted = in.readByte() != 0;
    }

    public Subscription(boolean deleted) {
        this.deleted = deleted;
    }

    public static Subscription empty() {
        return new Subscription();
    }

    /**
     * Returns the single non-deleted row for the given podcast row id, or null when none matches.
     */
    public static Subscription getSubscription(long podcastId) {
        return new Select().from(Subscription.class)
                .where(PODCAST_ID + " =? AND " + DELETED + "=?", podcastId, "0")
                .executeSingle();
    }

    public static Subscription getSubscription(Podcast podcast) {
        return new Select().from(Subscription.class)
                .where(PODCAST_ID + " =? AND " + DELETED + "=?", podcast.getId(), "0")
                .executeSingle();
    }

    /**
     * defer postpones the query until subscription, so it runs on the io scheduler rather than on
     * the caller's thread, and the result is delivered on the main thread.
     */
    public static Observable<Subscription> getSubscriptionAsync(final Podcast podcast){
        return Observable.defer(() -> Observable.just(getSubscription(podcast)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static int getSubscriptionCount() {
        return new Select().from(Subscription.class).where(Subscription.DELETED + "=?", "0").count();
    }

    public static Observable<Integer> getSubscriptionCountAsync(){
        return Observable.defer(() -> Observable.just(getSubscriptionCount()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sums unread over non-deleted rows in one SQL query and returns 0 when the cursor is null or
     * has no rows.
     */
    public static int getTotalUnread() {
        int unread = 0;
        BriteDatabase db = ActiveAndroid.getDatabase();
        Cursor cursor = db.query("SELECT SUM(" + Subscription.UNREAD + ") from Subscription WHERE "
                + Subscription.DELETED + " = 0");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            unread = cursor.getInt(0);
            cursor.close();
        }
        return unread;
    }

    /**
     * Sums the unread counts of each list the query emits; rows with zero unread are already
     * excluded, so they add nothing.
     */
    public static Observable<Integer> getTotalUnreadRx() {
        return RxSelect.from(Subscription.class)
                .where(Subscription.UNREAD + ">0").execute()
                .map(subscriptionList -> {
                    int unread = 0;
                    if (subscriptionList != null) {
                        for (Subscription subscription : subscriptionList) {
                            unread += subscription.getUnread();
                        }
                    }
                    return unread;
                });
    }

    /**
     * Hard delete that ignores the deleted flag, so it also removes soft-deleted rows.
     * AudioSubscription rows are removed first because they are found through this row's id, which
     * stops existing once the subscription row is gone.
     */
    public static void deleteIfExists(long podcastId) {
        Subscription subscription = new Select().from(Subscription.class)
                .where(PODCAST_ID + " =?", podcastId).executeSingle();
        if (subscription != null) {
            new Delete().from(AudioSubscription.class)
                    .where("subscription =? ", subscription.getId()).execute();
            new Delete().from(Subscription.class).
                    where(PODCAST_ID + " =? ", podcastId).execute();
        }
    }

    /**
     * Soft delete. EvteTo rows are removed, but the subscription row stays with
     * deleted = true so the filtered queries skip it.
     */
    public static void markAsDeleted(long podcast) {
        Subscription subscription = new Select().from(Subscription.class)
                .where(PODCAST_ID + " =?", podcast).executeSingle();
        if (subscription != null) {
            new Delete().from(EvteTo.class).
                    where("subscription =? ", subscription.getId()).execute();
            subscription.setDeleted(true);
            subscription.save();
        }
    }

    /**
     * A null list changes nothing, while an empty list removes every stored subscription, since
     * all of them are left over as unmatched.
     */
    public static void saveAll(List<Subscription> subscriptions) {
        if (subscriptions != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                // Soft-deleted rows are purged here before matching, so the leftover list holds
                // only live rows.
                List<Subscription> currentSubscriptions = clearDeletedSubscriptions(new Select().from(Subscription.class).execute());
                for (Subscription subscription : subscriptions) {
                    // indexOf relies on equals, which compares subscriptionId only. Example:
                    // stored row _ID 7 has subscriptionId 42; an incoming item with subscriptionId
                    // 42 takes id 7, so save updates row 7 and that row leaves the leftover list.
                    int possiblePosition = currentSubscriptions.indexOf(subscription);
                    if (possiblePosition >= 0) {
                        subscription.setId(currentSubscriptions.get(possiblePosition).getId());
                        currentSubscriptions.remove(possiblePosition);
                    }
                    // The podcast is saved before the subscription so it has a row id to store in
                    // the podcast column.
                    if (subscription.getPodcast() != null) {
                        subscription.getPodcast().save();
                        // Only a positive podcast update value is copied; 0 or less leaves the
                        // subscription's own updatevalue as received.
                        long podcastUpdate = subscription.getPodcast().getUpdateValue();
                        if (podcastUpdate > 0)
                            subscription.setUpdatevalue(podcastUpdate);
                    }
                    subscription.save();
                }
                // Whatever remains was not in the incoming list and is removed along with its
                // EvteTo and AudioSubscription rows.
                for (Subscription subscription : currentSubscriptions) {
                    new Delete().from(EvteTo.class)
                            .where("subscription =? ", subscription.getId()).execute();
                    new Delete().from(AudioSubscription.class)
                            .where("subscription =? ", subscription.getId()).execute();
                    subscription.delete();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                // Runs even when a step throws; without setTransactionSuccessful having been
                // reached, the transaction's changes are not committed.
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    /**
     * Hard-deletes soft-deleted rows that have a podcast and returns the live ones. A soft-deleted
     * row with no podcast is dropped from the result but left in the table.
     */
    private static List<Subscription> clearDeletedSubscriptions(List<Subscription> subscriptionsFromDb) {
        List<Subscription> subscriptions = new ArrayList<>();
        if (subscriptionsFromDb != null && subscriptionsFromDb.size() > 0) {
            for (Subscription subscription : subscriptionsFromDb) {
                if (subscription.isDeleted() && subscription.getPodcast() != null) {
                    deleteIfExists(subscription.getPodcast().getId());
                } else if (!subscription.isDeleted()) {
                    subscriptions.add(subscription);
                }
            }
        }
        return subscriptions;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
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

    /**
     * The Boolean column can be null, which reads as false here and is written to a Parcel as 0.
     */
    public boolean isSendmail() {
        return sendmail != null ? sendmail : false;
    }

    public void setSendnotification(boolean sendnotification) {
        this.sendnotification = sendnotification;
    }

    public boolean isSendnotification() {
        return sendnotification != null ? sendnotification : false;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public long getUpdatevalue() {
        return updatevalue;
    }

    public void setUpdatevalue(long updatevalue) {
        this.updatevalue = updatevalue;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String toString() {
        return podcast != null ? podcast.toString() : title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Subscription that = (Subscription) o;

        // Identity rests on subscriptionId alone, so two instances whose subscriptionId is null
        // are equal.
        return subscriptionId != null ? subscriptionId.equals(that.subscriptionId) : that.subscriptionId == null;

    }

    @Override
    public int hashCode() {
        return subscriptionId != null ? subscriptionId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor, which reads the values back in exactly this
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (isSendmail() ? 1 : 0));
        dest.writeByte((byte) (isSendnotification() ? 1 : 0));
        dest.writeInt(unread);
        dest.writeString(type);
        dest.writeValue(podcast);
        dest.writeLong(updatevalue);
        dest.writeByte((byte) (isDeleted() ? 1 : 0));
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    @Override
    public String getMediaId() {
        // Example: a podcast with id 15 gives "Subscription/15"; no podcast gives
        // "Subscription/0".
        return Subscription.class.getSimpleName() + "/" + (getPodcast() != null ? getPodcast().getId() : 0);
    }

    @Override
    public String getSubtitle() {
        return podcast != null ? podcast.getChannelname() : "";
    }

    @Override
    public String getMediaImage() {
        return podcast != null ? podcast.getMediaImage() : "";
    }

    @Override
    public int getMediaPlaceholderId() {
        return podcast != null ? podcast.getMediaPlaceholderId() : UiExtensionsKt.getPlaceholderImage();
    }
}
