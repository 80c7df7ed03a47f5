/*
 * Part of the backend stand-in (see Backend): comments on episodes (type AUDIO) and posts, with
 * replies (idParent); whether the caller may comment; the comment push setting.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

final class CommentFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        // Answers the list with the new comment, as the app's service reads it.
        b.function("setComment", r -> {
            Store.User user = store.caller(r);
            String type = r.param("type", "AUDIO").toUpperCase(Locale.ROOT);
            long object = r.longParam("idObject", -1);
            if (type.equals("AUDIO") && catalogue.episode(object) == null) return Backend.Reply.error("unknown_audio");
            String text = r.param("text", "").trim();
            if (text.isEmpty()) return Backend.Reply.error("empty_comment");
            long parent = r.longParam("idParent", 0);
            if (parent > 0 && store.comments.stream().noneMatch(c -> c.id == parent)) return Backend.Reply.error("unknown_comment");
            Store.Comment c = store.newComment(object, user, text, type, parent);
            JsonArray list = new JsonArray();
            list.add(comment(b, c));
            return list;
        });

        // Newest first; idParent gives the replies of one comment, else the top-level ones.
        b.function("getComments", r -> {
            String type = r.param("type", "AUDIO").toUpperCase(Locale.ROOT);
            long object = r.longParam("idObject", -1);
            if (type.equals("AUDIO") && catalogue.episode(object) == null) return Backend.Reply.error("unknown_audio");
            long parent = r.longParam("idParent", 0);
            List<Store.Comment> list = store.comments.stream()
                    .filter(c -> c.audio == object && c.type.equals(type) && c.parent == parent)
                    .sorted((x, y) -> Long.compare(y.time, x.time)).collect(Collectors.toList());
            return Shapes.array(Shapes.page(list, r.page(), r.limit(20)), c -> comment(b, c));
        });

        b.function("getComment", r -> {
            long id = r.longParam("idComment", -1);
            Store.Comment c = store.comments.stream().filter(x -> x.id == id).findFirst().orElse(null);
            if (c == null) return Backend.Reply.error("unknown_comment");
            JsonObject o = comment(b, c);
            o.addProperty("objectid", c.audio);
            o.addProperty("objecttype", c.type);
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        });

        // Registered users may comment; anonymous ones may not.
        b.function("canComment", r -> {
            Store.User user = store.caller(r);
            JsonObject o = Shapes.ok();
            o.addProperty("canComment", !user.anonymous);
            return o;
        });

        b.function("setReceiveCommentPushNotification", r -> {
            store.caller(r).settings.put("commentPush", r.param("receive", "0"));
            return Shapes.ok();
        });
    }

    /** Comment: text, datepost, timestamp, user, the episode and its podcast, replies. */
    static JsonObject comment(Backend b, Store.Comment c) {
        Store.User author = b.store().user(c.user);
        Catalogue.Episode e = b.catalogue().episode(c.audio);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("text", c.text);
        o.addProperty("datepost", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(c.time)));
        o.addProperty("timestamp", c.time / 1000);
        o.addProperty("userid", String.valueOf(c.user));
        o.addProperty("username", author == null || author.name == null ? "Listener" : author.name);
        o.addProperty("userimage", b.shapes().image("user", c.user));
        o.addProperty("audioId", c.type.equals("AUDIO") ? c.audio : 0);
        o.addProperty("postId", c.type.equals("POST") ? c.audio : 0);
        o.addProperty("podcastId", e == null ? 0 : e.podcast);
        o.addProperty("parentId", c.parent);
        o.addProperty("isProducer", false);
        o.addProperty("numreplies", b.store().comments.stream().filter(x -> x.parent == c.id).count());
        return o;
    }
}
