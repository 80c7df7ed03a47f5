/*
 * Part of the backend stand-in (see Backend): bookmarks (the app's "zenbevik"/podmarks), a position
 * and a note in an episode. Create, update, delete, read (per episode or all, by offset) and
 * search by note text.
 */
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

final class BookmarkFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        b.function("createBookmark", r -> {
            Store.User user = store.caller(r);
            long audio = r.longParam("idAudio", -1);
            if (catalogue.episode(audio) == null) return Backend.Reply.error("unknown_audio");
            Store.Bookmark m = store.newBookmark(audio, user);
            m.position = Math.max(0, r.longParam("start", 0));
            m.text = r.param("description", "");
            return bookmark(b, m, user);
        });

        b.function("updateBookmark", r -> {
            Store.User user = store.caller(r);
            Store.Bookmark m = store.bookmarks.get(r.longParam("idBookmark", -1));
            if (m == null || m.user != user.id) return Backend.Reply.error("unknown_bookmark");
            m.position = Math.max(0, r.longParam("start", m.position));
            m.text = r.param("description", m.text);
            return bookmark(b, m, user);
        });

        b.function("deleteBookmark", r -> {
            Store.User user = store.caller(r);
            Store.Bookmark m = store.bookmarks.get(r.longParam("idBookmark", -1));
            if (m == null || m.user != user.id) return Backend.Reply.error("unknown_bookmark");
            store.bookmarks.remove(m.id);
            return Shapes.ok();
        });

        // One episode's bookmarks by position (idAudio), else all, newest first, from offset.
        b.function("readBookmark", r -> {
            Store.User user = store.caller(r);
            long audio = r.longParam("idAudio", 0);
            List<Store.Bookmark> list = store.bookmarks.values().stream()
                    .filter(m -> m.user == user.id && (audio <= 0 || m.audio == audio))
                    .sorted(audio > 0 ? (x, y) -> Long.compare(x.position, y.position) : (x, y) -> Long.compare(y.time, x.time))
                    .collect(Collectors.toList());
            return Shapes.array(window(list, r), m -> bookmark(b, m, user));
        });

        b.function("searchBookmarks", r -> {
            Store.User user = store.caller(r);
            String text = r.param("text", "");
            List<Store.Bookmark> list = store.bookmarks.values().stream()
                    .filter(m -> m.user == user.id && Catalogue.matches(text, m.text,
                            catalogue.episode(m.audio) == null ? "" : catalogue.episode(m.audio).title))
                    .collect(Collectors.toList());
            return Shapes.array(window(list, r), m -> bookmark(b, m, user));
        });
    }

    private static List<Store.Bookmark> window(List<Store.Bookmark> list, Request r) {
        int offset = Math.max(0, Math.min(list.size(), r.intParam("offset", 0)));
        return list.subList(offset, Math.min(list.size(), offset + r.limit(50)));
    }

    /** ZenbevikModel: id, audio, start, description, date, audioObject. */
    static JsonObject bookmark(Backend b, Store.Bookmark m, Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("audio", m.audio);
        o.addProperty("start", m.position);
        o.addProperty("description", m.text);
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(m.time)));
        Catalogue.Episode e = b.catalogue().episode(m.audio);
        if (e != null) o.add("audioObject", b.shapes().audio(e, user));
        return o;
    }
}
