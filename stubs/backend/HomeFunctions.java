/*
 * Part of the backend stand-in (see Backend): the home feed. The dynamic home pages
 * (core/home/content/page/{n}: stories, sections of episodes, podcasts and radios, built from the
 * catalogue and the caller's subscriptions, the surprise-me button, the catalogue's alerts, the
 * topics as carousel pills), galleries, suggestions and recommendations.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class HomeFunctions implements Backend.Area {

    private static final int TOPICS_PER_PAGE = 3;

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        b.route("GET", "home/content/page/{n}", r -> {
            Store.User user = store.caller(r);
            int page;
            try {
                page = Integer.parseInt(r.pathVar("n"));
            } catch (NumberFormatException e) {
                return Backend.Reply.error("unknown_page");
            }
            List<Catalogue.Topic> topics = catalogue.topics.stream()
                    .sorted(Comparator.comparingInt(t -> t.order)).collect(Collectors.toList());
            int last = 1 + (topics.size() + TOPICS_PER_PAGE - 1) / TOPICS_PER_PAGE;
            if (page < 1 || page > last) return Backend.Reply.error("unknown_page");

            JsonArray sections = new JsonArray();
            if (page == 1) {
                sections.add(section("stories", "Stories", "stories", stories(b, user)));
                // the app draws the surprise-me button itself; the section brings no items
                sections.add(section("surprise", "Surprise me", "surprise_me", new JsonArray()));
                List<Catalogue.Episode> fromSubscriptions = catalogue.newestEpisodes().stream()
                        .filter(e -> user.subscriptions.containsKey(e.podcast)).limit(6).collect(Collectors.toList());
                if (!fromSubscriptions.isEmpty()) {
                    sections.add(section("subscriptions", "From your subscriptions", "list",
                            items("AUDIO", fromSubscriptions, e -> shapes.audio(e, user))));
                }
                sections.add(section("new", "New episodes", "carousel",
                        items("AUDIO", catalogue.newestEpisodes().subList(0, Math.min(10, catalogue.episodes.size())),
                                e -> shapes.audio(e, user))));
                List<Catalogue.Podcast> popular = new ArrayList<>(catalogue.podcasts);
                popular.sort(Comparator.comparingInt((Catalogue.Podcast p) -> -store.subscribers(p.id))
                        .thenComparingInt(p -> p.ranking));
                JsonObject popularSection = section("popular", "Popular podcasts", "carousel",
                        items("PROGRAM", popular.subList(0, Math.min(8, popular.size())), p -> shapes.podcast(p, user)));
                // its "see all" opens the ranking, through the app's ranking link
                JsonObject ranking = new JsonObject();
                ranking.addProperty("type", "DEEPLINK");
                ranking.addProperty("uri", "https://www.galtetro.com/top100_1.html");
                popularSection.add("action", ranking);
                sections.add(popularSection);
                sections.add(section("radios", "Radios", "carousel",
                        items("RADIO", catalogue.radios, radio -> shapes.radio(radio, user))));
                // below the radios (a taller screen shows them): the catalogue's alerts, with their buttons, and the topics as pills
                JsonArray alerts = items("ALERT", catalogue.alerts, HomeFunctions::alert);
                if (alerts.size() > 0) sections.add(section("alerts", "", "alerts_list", alerts));
                sections.add(section("topics", "Browse by topic", "carousel_pills",
                        items("CUSTOM", topics, t -> pill(b, t))));
            } else {
                for (Catalogue.Topic t : Shapes.page(topics, page - 1, TOPICS_PER_PAGE)) {
                    sections.add(section("topic-" + t.id, t.title, "carousel",
                            items("PROGRAM", catalogue.podcastsOfTopic(t.id), p -> shapes.podcast(p, user))));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", page);
            data.addProperty("last", last);
            if (page == 1) {
                JsonObject header = new JsonObject();
                header.addProperty("title", "Home");
                header.addProperty("pullRefresh", false);
                data.add("screenAttribute", header);
            }
            data.add("sections", sections);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });

        // Galleries need artwork the catalogue has none of: an empty list (the home skips them).
        b.function("getFeaturedGallery", r -> new JsonArray());

        // SuggestionsResponse groups: per topic (the caller's topics first), its newest episodes
        // from podcasts the caller does not follow and has not heard.
        b.function("getSuggestedAudios", r -> {
            Store.User user = store.caller(r);
            java.util.Set<Long> mine = new java.util.HashSet<>(user.topics);
            user.subscriptions.keySet().forEach(id -> mine.add(catalogue.podcast(id).topic));
            JsonArray groups = new JsonArray();
            catalogue.topics.stream().sorted(Comparator.comparing((Catalogue.Topic t) -> !mine.contains(t.id))
                    .thenComparingInt(t -> t.order)).forEach(t -> {
                List<Catalogue.Episode> list = catalogue.newestEpisodes().stream()
                        .filter(e -> catalogue.podcast(e.podcast).topic == t.id)
                        .filter(e -> !user.subscriptions.containsKey(e.podcast) && !user.history.contains(e.id))
                        .limit(5).collect(Collectors.toList());
                if (list.isEmpty()) return;
                JsonObject g = new JsonObject();
                g.addProperty("id", t.id);
                g.addProperty("name", t.title);
                g.addProperty("content", "category");
                g.addProperty("numaudios", list.size());
                g.add("audios", Shapes.array(list, e -> shapes.audio(e, user)));
                groups.add(g);
            });
            return groups;
        });

        // RecommendsServerResponse: recommended podcasts (FeaturedRecommend), the top-ranked ones
        // as originals, and the radios.
        b.function("getRecommends", r -> {
            Store.User user = store.caller(r);
            JsonObject o = Shapes.ok();
            o.add("recommends", recommends(b, user, 1, 10));
            o.add("originals", Shapes.array(catalogue.podcasts.stream().filter(p -> p.original)
                    .collect(Collectors.toList()), p -> shapes.podcast(p, user)));
            o.add("radios", Shapes.array(catalogue.radios, radio -> shapes.radio(radio, user)));
            return o;
        });

        b.function("getRecommendsPodcast", r -> recommends(b, store.caller(r), r.page(), r.limit(10)));

        // FeaturedAudioResponse: the newest episode of each of the newest podcasts.
        b.function("getTodayFeaturedAudios", r -> {
            Store.User user = store.caller(r);
            java.util.Set<Long> seen = new java.util.HashSet<>();
            List<Catalogue.Episode> list = catalogue.newestEpisodes().stream().filter(e -> seen.add(e.podcast))
                    .limit(5).collect(Collectors.toList());
            JsonObject o = new JsonObject();
            o.addProperty("name", "Today's picks");
            o.add("audios", Shapes.array(list, e -> shapes.audio(e, user)));
            return o;
        });

        // The originals: paged, of one topic (subcategory), or their topics (getSubcategories).
        b.function("getGaltetroOriginals", r -> {
            Store.User user = store.caller(r);
            List<Catalogue.Podcast> originals = catalogue.podcasts.stream().filter(p -> p.original).collect(Collectors.toList());
            if ("true".equals(r.param("getSubcategories")) || "1".equals(r.param("getSubcategories"))) {
                JsonArray topics = new JsonArray();
                originals.stream().map(p -> p.topic).distinct().forEach(topics::add);
                JsonObject o = new JsonObject();
                o.add("subcategories", topics);
                return o;
            }
            if (r.has("subcategory")) originals.removeIf(p -> p.topic != r.longParam("subcategory", -1));
            return Shapes.array(Shapes.page(originals, r.page(), r.limit(20)), p -> shapes.podcast(p, user));
        });
    }

    /**
     * FeaturedRecommend: {"algorithm", "algorithmPosition", "type": "PODCAST", "object": podcast}
     * for podcasts the user does not follow, those of its topics first.
     */
    static JsonArray recommends(Backend b, Store.User user, int page, int size) {
        Catalogue catalogue = b.catalogue();
        java.util.Set<Long> mine = new java.util.HashSet<>(user.topics);
        user.subscriptions.keySet().forEach(id -> mine.add(catalogue.podcast(id).topic));
        List<Catalogue.Podcast> list = catalogue.podcasts.stream().filter(p -> !user.subscriptions.containsKey(p.id))
                .sorted(Comparator.comparing((Catalogue.Podcast p) -> !mine.contains(p.topic)).thenComparingInt(p -> p.ranking))
                .collect(Collectors.toList());
        list = Shapes.page(list, page, size);
        JsonArray array = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("algorithm", mine.contains(list.get(i).topic) ? "topics" : "ranking");
            o.addProperty("algorithmPosition", (page - 1) * size + i + 1);
            o.addProperty("type", "PODCAST");
            o.add("object", b.shapes().podcast(list.get(i), user));
            array.add(o);
        }
        return array;
    }

    /**
     * StoryGroupResponse items: one group a podcast with new episodes (the newest podcasts first),
     * its stories being its two newest episodes.
     */
    static JsonArray stories(Backend b, Store.User user) {
        Catalogue catalogue = b.catalogue();
        java.util.LinkedHashMap<Long, List<Catalogue.Episode>> byPodcast = new java.util.LinkedHashMap<>();
        for (Catalogue.Episode e : catalogue.newestEpisodes()) {
            List<Catalogue.Episode> list = byPodcast.computeIfAbsent(e.podcast, k -> new ArrayList<>());
            if (list.size() < 2) list.add(e);
        }
        JsonArray array = new JsonArray();
        byPodcast.entrySet().stream().limit(4).forEach(entry -> {
            Catalogue.Podcast p = catalogue.podcast(entry.getKey());
            JsonObject group = new JsonObject();
            group.addProperty("id", "story-" + p.id);
            group.addProperty("image", b.shapes().image("podcast", p.id));
            group.addProperty("title", p.name);
            group.add("stories", items("AUDIO", entry.getValue(), e -> b.shapes().audio(e, user)));
            JsonObject item = new JsonObject();
            item.addProperty("type", "STORY");
            item.add("item", group);
            array.add(item);
        });
        return array;
    }

    /** AlertResponse: {"id", "title": {"text"}, "description": {"text"}, "buttons": [{type, display, text, "action": {type, uri}}]}. */
    static JsonObject alert(Catalogue.Alert alert) {
        JsonObject o = new JsonObject();
        o.addProperty("id", alert.id);
        JsonObject title = new JsonObject();
        title.addProperty("text", alert.title);
        o.add("title", title);
        JsonObject description = new JsonObject();
        description.addProperty("text", alert.description);
        o.add("description", description);
        JsonArray buttons = new JsonArray();
        for (Catalogue.AlertButton button : alert.buttons) {
            JsonObject x = new JsonObject();
            x.addProperty("type", button.type);
            x.addProperty("display", button.display);
            x.addProperty("text", button.text);
            JsonObject action = new JsonObject();
            action.addProperty("type", button.action);
            action.addProperty("uri", button.uri);
            x.add("action", action);
            buttons.add(x);
        }
        o.add("buttons", buttons);
        return o;
    }

    /** A carousel pill (CustomItemDto) for a topic: its title, podcast count and image, linking to its category page (as getCategoriesDatas). */
    static JsonObject pill(Backend b, Catalogue.Topic t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "topic-" + t.id);
        o.addProperty("title", t.title);
        o.addProperty("subtitle", b.catalogue().podcastsOfTopic(t.id).size() + " podcasts");
        o.addProperty("image", b.shapes().image("topic", t.id));
        JsonObject action = new JsonObject();
        action.addProperty("type", "DEEPLINK");
        action.addProperty("uri", "https://www.galtetro.com/" + t.title.toLowerCase(java.util.Locale.ROOT) + "_sa_f3" + t.id + "_1.html");
        o.add("action", action);
        return o;
    }

    static JsonObject section(String id, String name, String format, JsonArray contents) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("name", name);
        s.addProperty("format", format);
        s.add("contents", contents);
        return s;
    }

    static <T> JsonArray items(String type, List<T> list, java.util.function.Function<T, JsonObject> shape) {
        JsonArray array = new JsonArray();
        for (T t : list) {
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.add("item", shape.apply(t));
            array.add(item);
        }
        return array;
    }
}
