/*
 * Part of the backend stand-in (see Backend), written for the explore and audiobook jobs:
 * the explore topic grid (getCategoriesDatas: ExploreTopicsResponse) and the audiobook lists
 * (getAudioBookList: its carousels, its BISAC categories, and a page of audiobooks), and the home
 * carousels (getHomeCarousel), all worked out from the catalogue.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class DiscoverFunctions implements Backend.Area {

    /** The BISAC category (the app's StaticAudiobookCategoriesEnum id) of each catalogue topic. */
    private static final Map<String, Long> BISAC = Map.of(
            "Science", 33L, "History", 21L, "Technology", 9L, "Comedy", 23L, "Sports", 18L, "Music", 32L);

    private static final int PAGE_SIZE = 20;

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        // ExploreTopicsResponse: {"section": [ExploreTopicDto]}, the topics in their order, each
        // with a deeplink to its explore page in the app's category link form (NAME_sa_f3ID_1.html,
        // the topic's id being the app's category id).
        b.function("getCategoriesDatas", r -> {
            JsonArray section = new JsonArray();
            catalogue.topics.stream().sorted(Comparator.comparingInt(t -> t.order)).forEach(t -> {
                JsonObject o = new JsonObject();
                o.addProperty("title", t.title);
                o.addProperty("resizableImage", shapes.image("topic", t.id));
                JsonObject action = new JsonObject();
                action.addProperty("title", t.title);
                action.addProperty("uri", "https://www.galtetro.com/" + t.title.toLowerCase(java.util.Locale.ROOT) + "_sa_f3" + t.id + "_1.html");
                action.addProperty("type", "DEEPLINK");
                o.add("action", action);
                section.add(o);
            });
            JsonObject o = new JsonObject();
            o.add("section", section);
            return o;
        });

        // HomeCarouselItemResponse: a podcast carousel per topic (the caller's favourite topics,
        // or every topic when it has none), most followed first, then the radios.
        b.function("getHomeCarousel", r -> {
            Store.User user = store.caller(r);
            JsonArray list = new JsonArray();
            catalogue.topics.stream().sorted(Comparator.comparingInt(t -> t.order))
                    .filter(t -> user.topics.isEmpty() || user.topics.contains(t.id)).forEach(t -> {
                List<Catalogue.Podcast> podcasts = catalogue.podcastsOfTopic(t.id);
                if (podcasts.isEmpty()) return;
                podcasts.sort(Comparator.comparingInt((Catalogue.Podcast p) -> -store.subscribers(p.id)).thenComparingInt(p -> p.ranking));
                JsonObject o = new JsonObject();
                o.addProperty("name", t.title);
                o.addProperty("id", "topic-" + t.id);
                o.addProperty("type", "PODCAST");
                o.add("objects", Shapes.array(podcasts, p -> shapes.podcast(p, user)));
                list.add(o);
            });
            if (!catalogue.radios.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("name", "Radios");
                o.addProperty("id", "radios");
                o.addProperty("type", "RADIO");
                o.add("objects", Shapes.array(catalogue.radios, radio -> shapes.radio(radio, user)));
                list.add(o);
            }
            return list;
        });

        b.function("getAudioBookList", r -> {
            Store.User user = store.caller(r);
            List<Catalogue.Podcast> books = catalogue.podcasts.stream().filter(p -> p.audiobook)
                    .sorted(Comparator.comparingInt(p -> p.ranking)).collect(Collectors.toList());
            Map<Long, List<Catalogue.Podcast>> byBisac = new LinkedHashMap<>();
            for (Catalogue.Podcast p : books) {
                Long bisac = bisacOf(catalogue, p);
                if (bisac != null) byBisac.computeIfAbsent(bisac, k -> new java.util.ArrayList<>()).add(p);
            }
            String target = r.param("target", "");
            if (target.equals("bookBisacList")) {
                // BookBisacDto: the categories that hold at least one audiobook.
                JsonArray list = new JsonArray();
                for (Long id : byBisac.keySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id);
                    o.addProperty("name", topicOf(catalogue, id));
                    list.add(o);
                }
                return list;
            }
            if (target.equals("exploreCarousels")) {
                // AudioBookSection: one carousel per category.
                JsonArray list = new JsonArray();
                int order = 1;
                for (Map.Entry<Long, List<Catalogue.Podcast>> e : byBisac.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(e.getKey()));
                    o.addProperty("name", topicOf(catalogue, e.getKey()));
                    o.addProperty("order", String.valueOf(order++));
                    o.addProperty("type", "audiobook");
                    o.addProperty("bookbisac", e.getKey());
                    o.add("items", Shapes.array(e.getValue(), p -> shapes.podcast(p, user)));
                    list.add(o);
                }
                return list;
            }
            // A page of audiobooks, of one category if bookbisac is given; order "name" sorts by name.
            long bisac = r.longParam("bookbisac", -1);
            List<Catalogue.Podcast> list = bisac < 0 ? books : byBisac.getOrDefault(bisac, List.of());
            if ("name".equals(r.param("order"))) {
                list = list.stream().sorted(Comparator.comparing(p -> p.name)).collect(Collectors.toList());
            }
            return Shapes.array(Shapes.page(list, r.page(), PAGE_SIZE), p -> shapes.podcast(p, user));
        });
    }

    private static Long bisacOf(Catalogue catalogue, Catalogue.Podcast p) {
        Catalogue.Topic t = catalogue.topic(p.topic);
        return t == null ? null : BISAC.get(t.title);
    }

    private static String topicOf(Catalogue catalogue, long bisac) {
        for (Catalogue.Topic t : catalogue.topics) if (Long.valueOf(bisac).equals(BISAC.get(t.title))) return t.title;
        return "";
    }
}
