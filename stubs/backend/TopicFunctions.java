/*
 * Part of the backend stand-in (see Backend): topics. The caller's favourite topics (kept as
 * suggestion sources of type CATEGORY), and its suggestion sources (favourite topics and
 * subscriptions).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.stream.Collectors;

final class TopicFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        // Category: every topic, favourite true for the caller's.
        b.function("getMyCategories", r -> {
            Store.User user = store.caller(r);
            return Shapes.array(catalogue.topics.stream().filter(t -> user.topics.contains(t.id)).collect(Collectors.toList()), t -> {
                JsonObject o = shapes.topic(t, user);
                o.addProperty("favourite", true);
                return o;
            });
        });

        b.function("setSuggestionSource", r -> {
            Store.User user = store.caller(r);
            long[] ids = r.ids("id");
            for (long id : ids) if (catalogue.topic(id) == null) return Backend.Reply.error("unknown_category");
            for (long id : ids) user.topics.add(id);
            return Shapes.ok();
        });

        b.function("deleteSuggestionSource", r -> {
            Store.User user = store.caller(r);
            for (long id : r.ids("id")) user.topics.remove(id);
            return Shapes.ok();
        });

        // Suggestion: id, type (CATEGORY or SUBSCRIPTION), title, image.
        b.function("getSuggestionSources", r -> {
            Store.User user = store.caller(r);
            JsonArray array = new JsonArray();
            for (long id : user.topics) {
                Catalogue.Topic t = catalogue.topic(id);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("type", "CATEGORY");
                o.addProperty("title", t.title);
                o.addProperty("image", shapes.image("topic", id));
                array.add(o);
            }
            for (long id : user.subscriptions.keySet()) {
                Catalogue.Podcast p = catalogue.podcast(id);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("type", "SUBSCRIPTION");
                o.addProperty("title", p.name);
                o.addProperty("image", shapes.image("podcast", id));
                array.add(o);
            }
            return array;
        });
    }
}
