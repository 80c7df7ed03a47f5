package com.activeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.rx.RxSelect;
import com.activeandroid.sqlbrite.BriteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The rules of the ActiveAndroid stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class StubsActiveAndroidTest {
    enum Kind { A, B }

    @Table(name = "TShow", id = "_id")
    public static class Show extends Model {
        @Column(name = "title", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE) String title;
        @Column int plays;
        @Column boolean liked;
        @Column Date added;
        @Column Kind kind;
    }

    @Table(name = "TEpisode", id = "_id")
    public static class Episode extends Model {
        @Column(onDelete = Column.ForeignKeyAction.CASCADE) Show show;
        @Column Long length;
    }

    private static Show show(String title, int plays, boolean liked) {
        Show s = new Show();
        s.title = title;
        s.plays = plays;
        s.liked = liked;
        s.added = new Date(1000L);
        s.kind = Kind.B;
        s.save();
        return s;
    }

    @Test
    public void savedFieldsLoadBackAndWhereBindsItsArguments() {
        Show a = show("a'; DROP TABLE TShow; --", 3, true);
        show("b", 5, false);
        Show loaded = Model.load(Show.class, a.getId());
        assertEquals(a.title, loaded.title);
        assertEquals(3, loaded.plays);
        assertTrue(loaded.liked);
        assertEquals(new Date(1000L), loaded.added);
        assertEquals(Kind.B, loaded.kind);
        List<Show> liked = new Select().from(Show.class).where("liked=?", true).where("plays>?", 2).execute();
        assertEquals(1, liked.size());
        assertEquals(a, liked.get(0));
        new Update(Show.class).set("plays=?", 9).where("title=?", "b").execute();
        assertEquals(1, new Select().from(Show.class).where("plays=?", 9).count());
    }

    @Test
    public void saveWithAKnownIdUpdatesAndUniqueReplaceKeepsOneRow() {
        Show a = show("a", 1, false);
        a.plays = 7;
        assertEquals(a.getId(), a.save());
        show("a", 2, false);
        List<Show> all = new Select().from(Show.class).execute();
        assertEquals(1, all.size());
        assertEquals(2, all.get(0).plays);
    }

    @Test
    public void referencesLoadAndCascadeOnDelete() {
        Show s = show("s", 1, false);
        Episode e = new Episode();
        e.show = s;
        e.save();
        Episode loaded = new Select().from(Episode.class).where("show=?", s).executeSingle();
        assertEquals("s", loaded.show.title);
        try (android.database.Cursor c = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .query(com.activeandroid.content.ContentProvider.createUri(Episode.class, null), null, "show=?",
                        new String[]{String.valueOf(s.getId())}, null)) {
            assertEquals(1, c.getCount());
        }
        s.delete();
        assertNull(Model.load(Episode.class, e.getId()));
    }

    @Test
    public void aFailedTransactionRollsBackAndObserversSeeOnlyCommits() {
        List<Integer> sizes = new ArrayList<>();
        RxSelect.from(Show.class).execute().subscribe(rows -> sizes.add(rows.size()));
        BriteDatabase.Transaction t = ActiveAndroid.beginTransaction();
        show("x", 1, false);
        ActiveAndroid.endTransaction(t);
        assertEquals(0, new Select().from(Show.class).count());
        t = ActiveAndroid.beginTransaction();
        show("y", 1, false);
        ActiveAndroid.setTransactionSuccessful(t);
        ActiveAndroid.endTransaction(t);
        new Delete().from(Show.class).execute();
        assertEquals(List.of(0, 1, 0), sizes);
    }
}
