/*
 * Stores home recommendations, each pointing at a saved Podcast or an AudioPlaylist, together with
 * a gallery type, an algorithm string and a position. saveAll writes a batch in one transaction,
 * saving the referenced podcast or playlist before the row itself. The readers getRecommendId and
 * getRecommendation check podcast before list, so a row with both set behaves as a podcast
 * recommendation. getAnalyticsAction turns the gallery type into a string resource id.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.galtetro.app.R;

import java.util.List;

@Table(name = "FeaturedRecommend", id = "_id")
public class FeaturedRecommend extends Model implements HomeRecommendation {
    /**
     * Chooses the analytics string in getAnalyticsAction; the single-reference constructors set it
     * to PODCAST or LIST.
     */
    @Column
    private FeaturedGalleryType type;

    public static final String PODCAST = "Podcast";
    /**
     * Both reference columns are unique with REPLACE: saving a row for a podcast or playlist that
     * is already featured replaces the earlier row instead of adding another, and deleting the
     * referenced row sets the column to null.
     */
    @Column(index = true, name = PODCAST, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE,
            onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL)
    private Podcast podcast;

    public static final String PLAYLIST = "list";
    @Column(index = true, name = PLAYLIST, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE,
            onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL)
    private AudioPlaylist list;

    @Column
    private String algorithm;

    @Column
    private int algorithmPosition;

    public FeaturedRecommend() {
    }

    public static void saveAll(List<FeaturedRecommend> recommends) {
        if (recommends != null) {
            BriteDatabase.Transaction t = ActiveAndroid.beginTransaction();
            try {
                for (FeaturedRecommend recommend : recommends) {
                    // The podcast takes precedence: the playlist is saved only when no podcast is
                    // set. The referenced row is saved first so it has an id for the foreign key.
                    if(recommend.getPodcast() != null)
                        recommend.getPodcast().save();
                    else if (recommend.getPlayList() != null)
                        recommend.getPlayList().save();
                    recommend.save();
                }
                // Skipped if any save throws, so endTransaction rolls the whole batch back.
                ActiveAndroid.setTransactionSuccessful(t);
            } finally {
                ActiveAndroid.endTransaction(t);
            }
        }
    }

    /**
     * Returns the podcast's id, else the playlist's id, else 0 when neither is set.
     */
    public long getRecommendId() {
        if(podcast!=null)
            return podcast.getId();
        else if (list != null)
            return list.getId();
        else
            return 0;
    }

    public Recommendable getRecommendation() {
        if(podcast != null)
            return podcast;
        else if (list != null)
            return list;
        else
            return null;
    }

    /**
     * A null type makes the switch throw NullPointerException, so type must be set. Any type other
     * than LIST and LIVELIST, PODCAST included, gives hut_podcast.
     */
    public int getAnalyticsAction() {
        switch (type) {
            case LIST:
                return R.string.hut_list;
            case LIVELIST:
                return R.string.hut_daily_mix;
            default:
                return R.string.hut_podcast;
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getAlgorithmPosition() {
        return algorithmPosition;
    }

    public AudioPlaylist getPlayList() {
        return list;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public FeaturedGalleryType getType() {
        return type;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setAlgorithmPosition(int algorithmPosition) {
        this.algorithmPosition = algorithmPosition;
    }

    public void setPlayList(AudioPlaylist list) {
        this.list = list;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public void setType(FeaturedGalleryType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FeaturedRecommendPodcast{" +
                "type='" + type + '\'' +
                ", algorithm='" + algorithm + '\'' +
                ", algorithmPosition=" + algorithmPosition +
                '}';
    }

    public FeaturedRecommend(Cursor cursor) {
        loadFromCursor(cursor);
    }

    /**
     * Sets both references as given; when both are passed, podcast wins in every getter that picks
     * one.
     */
    public FeaturedRecommend(FeaturedGalleryType type, Podcast podcast, AudioPlaylist mixPlayList, String algorithm, int algorithmPosition) {
        this.type = type;
        this.podcast = podcast;
        this.list = mixPlayList;
        this.algorithm = algorithm;
        this.algorithmPosition = algorithmPosition;
    }

    public FeaturedRecommend(Podcast podcast){
        this.type =FeaturedGalleryType.PODCAST;
        this.podcast = podcast;
    }

    public FeaturedRecommend(AudioPlaylist mixPlayList) {
        this.type = FeaturedGalleryType.LIST;
        this.list = mixPlayList;
    }
}
