/*
 * Stores one magazine issue as a row keyed by its issue number, with start and end dates and a
 * list of items. Items arrive in content from JSON and are written by saveMagazine, which also
 * stores each item's audios. getMagazineItems reads the items back from the database through their
 * magazine column.
 */
package com.galtetro.app.model.magazine;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.google.gson.annotations.SerializedName;
import com.galtetro.app.util.AppUtils;

import java.util.List;

@Table(name = "Magazine", id = "_id")
public class Magazine extends Model {

    @Column
    @SerializedName("from")
    private long startDate;

    @Column
    @SerializedName("to")
    private long endDate;

    /**
     * This field has no column, so it is never stored; it holds only what deserialization or
     * setContent put there.
     */
    private List<MagazineItem> content;

    /**
     * The column is unique with REPLACE on conflict, so saving another row with the same issue
     * replaces the earlier one.
     */
    @Column(index = true, onUniqueConflict = Column.ConflictAction.REPLACE, onDelete =
            Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE, unique = true)
    private int issue;

    public Magazine() {
    }

    public Magazine(int issue, long startDate, long endDate) {
        this.issue = issue;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public List<MagazineItem> getMagazineItems() {
        return getMany(MagazineItem.class, "magazine");
    }

    public int getIssue() {
        return issue;
    }

    public void setIssue(int issue) {
        this.issue = issue;
    }

    public long getStartDate() {
        return startDate;
    }

    public List<MagazineItem> getContent() {
        return content;
    }

    public void setContent(List<MagazineItem> content) {
        this.content = content;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * A null magazine does nothing. The delete, the magazine row, and every item and audio row
     * share one transaction: they are committed together, or, if any step throws, the transaction
     * ends without being marked successful. The delete range comes from the issue argument, while
     * the row id comes from the magazine's own issue field.
     */
    public static void saveMagazine(Magazine magazine, int issue) {
        if (magazine != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                // Remove audios already stored for the date range of this issue
                new Delete().from(AudioMagazine.class)
                        .where("startDate >= ? AND startDate <= ?",
                                String.valueOf(AppUtils.getWeekStartEpoch(issue)),
                                String.valueOf(AppUtils.getWeekEndEpoch(issue)))
                        .execute();

                // The row id equals the issue number, so saving the same issue again writes to the
                // same row.
                magazine.setId((long) magazine.getIssue());
                magazine.save();
                List< MagazineItem > magazineItems = magazine.getContent();

                if (magazineItems != null)
                    for (MagazineItem item: magazineItems) {
                        // Each item gets its magazine before it is saved, because saveMagazineItem
                        // copies the magazine's dates and issue onto each audio link.
                        item.setMagazine(magazine);
                        MagazineItem.saveMagazineItem(item);
                    }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }
}
