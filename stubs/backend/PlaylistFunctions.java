/*
 * Part of the backend stand-in (see Backend): playlists. Create, edit, delete, follow and
 * unfollow lists; add, remove and reorder their episodes; the caller's lists (own and followed),
 * a list's episodes, popular and suggested public lists.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class PlaylistFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        b.function("setList", r -> {
            Store.User user = store.caller(r);
            String title = r.param("list_title", "").trim();
            if (title.isEmpty()) return Backend.Reply.error("missing_title");
            Store.Playlist p = store.newPlaylist(user);
            edit(p, r);
            return Shapes.okId(p.id);
        });

        b.function("editList", r -> {
            Store.Playlist p = own(store, r);
            if (p == null) return Backend.Reply.error("unknown_list");
            edit(p, r);
            return Shapes.okId(p.id);
        });

        b.function("removeList", r -> {
            Store.Playlist p = own(store, r);
            if (p == null) return Backend.Reply.error("unknown_list");
            store.playlists.remove(p.id);
            return Shapes.ok();
        });

        b.function("followList", r -> {
            Store.User user = store.caller(r);
            Store.Playlist p = store.playlists.get(r.longParam("list_id", -1));
            if (p == null || (p.privacy == 1 && p.owner != user.id)) return Backend.Reply.error("unknown_list");
            p.followers.add(user.id);
            return Shapes.ok();
        });

        b.function("unfollowList", r -> {
            Store.User user = store.caller(r);
            Store.Playlist p = store.playlists.get(r.longParam("list_id", -1));
            if (p == null || !p.followers.remove(user.id)) return Backend.Reply.error("unknown_list");
            return Shapes.ok();
        });

        // The caller's own lists, then those it follows (addPermission=1: only lists it may add to).
        b.function("getListsByUser", r -> {
            Store.User user = store.caller(r);
            boolean editable = "1".equals(r.param("addPermission"));
            List<Store.Playlist> lists = store.playlists.values().stream()
                    .filter(p -> p.owner == user.id || (!editable && p.followers.contains(user.id)))
                    .collect(Collectors.toList());
            // The app counts these pages from 0 (PlaylistService, PlayListService, GetPlaylistsJob).
            int page = Math.max(0, r.intParam("pag", 0)) + 1;
            return Shapes.array(Shapes.page(lists, page, r.limit(100)), p -> playlist(b, p, user));
        });

        // ResponsePlayListById reads the list under "stat".
        b.function("getListById", r -> {
            Store.User user = store.caller(r);
            Store.Playlist p = store.playlists.get(r.longParam("list_id", -1));
            if (p == null || (p.privacy == 1 && p.owner != user.id)) return Backend.Reply.error("unknown_list");
            JsonObject o = new JsonObject();
            o.add("stat", playlist(b, p, user));
            return o;
        });

        // AudioPlaying: {id: item id, order, audio}.
        b.function("getAudiosByList", r -> {
            Store.User user = store.caller(r);
            Store.Playlist p = store.playlists.get(r.longParam("list_id", -1));
            if (p == null || (p.privacy == 1 && p.owner != user.id)) return Backend.Reply.error("unknown_list");
            List<long[]> items = Shapes.page(p.items, r.page(), r.limit(100));
            JsonArray array = new JsonArray();
            for (long[] item : items) array.add(item(b, item, p.items.indexOf(item), user));
            return array;
        });

        // Answers the new items ({id, audio}) as AddAudiosToPlaylistResponse reads them.
        b.function("addAudioToList", r -> {
            Store.User user = store.caller(r);
            Store.Playlist p = store.playlists.get(r.longParam("list_fklist", -1));
            if (p == null || (p.owner != user.id && p.shareMode != 1)) return Backend.Reply.error("unknown_list");
            long[] audios = r.ids("list_fkaudio");
            if (audios.length == 0) return Backend.Reply.error("missing_audio");
            for (long id : audios) if (catalogue.episode(id) == null) return Backend.Reply.error("unknown_audio");
            JsonArray added = new JsonArray();
            for (long id : audios) {
                long[] item = {store.newId(), id};
                p.items.add(item);
                added.add(item(b, item, p.items.size() - 1, user));
            }
            p.updated = System.currentTimeMillis() / 1000;
            return added;
        });

        // Items by item id, from whichever of the caller's lists hold them.
        b.function("removeAudioFromList", r -> {
            Store.User user = store.caller(r);
            List<Long> ids = new ArrayList<>();
            for (long id : r.ids("list_audio_id")) ids.add(id);
            if (ids.isEmpty()) return Backend.Reply.error("missing_audio");
            for (Store.Playlist p : store.playlists.values()) {
                if (p.owner == user.id || p.shareMode == 1) p.items.removeIf(item -> ids.contains(item[0]));
            }
            return Shapes.ok();
        });

        // audiolist: the list's audio ids in their new order.
        b.function("orderAudiosInList", r -> {
            Store.Playlist p = own(store, r);
            if (p == null) return Backend.Reply.error("unknown_list");
            List<long[]> ordered = new ArrayList<>();
            for (long audio : r.ids("audiolist")) {
                p.items.stream().filter(item -> item[1] == audio && !ordered.contains(item)).findFirst().ifPresent(ordered::add);
            }
            p.items.stream().filter(item -> !ordered.contains(item)).forEach(ordered::add);
            p.items.clear();
            p.items.addAll(ordered);
            return Shapes.ok();
        });

        // Public lists by followers.
        Backend.Handler popular = r -> {
            Store.User user = store.caller(r);
            List<Store.Playlist> lists = store.playlists.values().stream()
                    .filter(p -> p.privacy == 0 && p.owner != user.id && !p.items.isEmpty())
                    .sorted(Comparator.comparingInt((Store.Playlist p) -> -p.followers.size()))
                    .collect(Collectors.toList());
            return Shapes.array(Shapes.page(lists, r.page(), r.limit(20)), p -> playlist(b, p, user));
        };
        b.function("getAllPopularLists", popular);
        b.function("getSuggestedLists", popular);
    }

    private static Store.Playlist own(Store store, Request r) {
        Store.User user = store.caller(r);
        Store.Playlist p = store.playlists.get(r.longParam("list_id", -1));
        return p == null || p.owner != user.id ? null : p;
    }

    private static void edit(Store.Playlist p, Request r) {
        p.name = r.param("list_title", p.name);
        p.description = r.param("list_description", p.description == null ? "" : p.description);
        p.shareMode = r.intParam("list_collaborative", p.shareMode);
        p.privacy = r.intParam("list_private", p.privacy);
        p.updated = System.currentTimeMillis() / 1000;
    }

    /** AudioPlaylist: title, description, user, collaborative, private, counts, image. */
    static JsonObject playlist(Backend b, Store.Playlist p, Store.User user) {
        Store.User owner = b.store().user(p.owner);
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("title", p.name);
        o.addProperty("description", p.description);
        o.addProperty("user", p.owner);
        o.addProperty("username", owner == null ? "" : owner.name);
        o.addProperty("collaborative", String.valueOf(p.shareMode));
        o.addProperty("private", String.valueOf(p.privacy));
        o.addProperty("followed", user != null && p.followers.contains(user.id));
        o.addProperty("numaudios", p.items.size());
        o.addProperty("numfollowers", p.followers.size());
        o.addProperty("updated", p.updated);
        o.addProperty("type", "REGULAR");
        o.addProperty("image", b.shapes().image("playlist", p.id));
        o.addProperty("resizableImage", b.shapes().image("playlist", p.id));
        o.addProperty("shareurl", "https://www.galtetro.com/list_" + p.id);
        return o;
    }

    static JsonObject item(Backend b, long[] item, int order, Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", item[0]);
        o.addProperty("order", order);
        Catalogue.Episode e = b.catalogue().episode(item[1]);
        if (e != null) o.add("audio", b.shapes().audio(e, user));
        return o;
    }
}
