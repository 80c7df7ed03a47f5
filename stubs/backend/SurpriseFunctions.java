/*
 * Part of the backend stand-in (see Backend): surprise me. The topics to pick from
 * (getSurpriseMeCategories, read as com.galtetro.app.model.Topic) and, for a topic and a number
 * of minutes, the episodes of its podcasts that fit in that time, a page at a time
 * (getSurpriseMeAudios).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class SurpriseFunctions implements Backend.Area {

    private static final int PAGE_SIZE = 20;

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        // Topic: id, name, image; in the catalogue's order.
        b.function("getSurpriseMeCategories", r -> Shapes.array(
                catalogue.topics.stream().sorted(Comparator.comparingInt(t -> t.order)).collect(Collectors.toList()),
                t -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", t.id);
                    o.addProperty("name", t.title);
                    o.addProperty("image", shapes.image("topic", t.id));
                    return o;
                }));

        // Audio list: "id" is the topic, "time" the minutes the listener has; page is 1-based and a
        // page past the end is empty.
        b.function("getSurpriseMeAudios", r -> {
            if (catalogue.topic(r.longParam("id", -1)) == null) return Backend.Reply.error("unknown_category");
            long topic = r.longParam("id", -1);
            int seconds = r.intParam("time", 0) * 60;
            Store.User user = store.caller(r);
            List<Catalogue.Episode> fitting = catalogue.newestEpisodes().stream()
                    .filter(e -> e.duration <= seconds)
                    .filter(e -> {
                        Catalogue.Podcast p = catalogue.podcast(e.podcast);
                        return p != null && p.topic == topic;
                    })
                    .collect(Collectors.toList());
            return Shapes.array(Shapes.page(fitting, r.page(), PAGE_SIZE), e -> shapes.audio(e, user));
        });
    }
}
