/*
 * Part of the backend stand-in (see Backend): podcast and episode pages and what a listener does
 * with an episode: podcast info, a podcast's episodes (filtered, ordered, paged), episode info,
 * the episodes that follow one (continuous play),
 * related episodes and podcasts, the podcasts offered beside a subscription, likes, listen-later,
 * history and read marks.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

final class PodcastFunctions implements Backend.Area {

    static final int PAGE = 20;

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        // A list of one podcast, as the app's service reads it.
        b.function("getPodcastInfo", r -> {
            Catalogue.Podcast p = catalogue.podcast(r.longParam("idPodcast", -1));
            if (p == null) return Backend.Reply.error("unknown_podcast");
            JsonArray list = new JsonArray();
            list.add(shapes.podcast(p, store.caller(r)));
            return list;
        });

        // Episodes: of one podcast (idPodcast), of the followed podcasts (subscriptions=1), of a
        // category or subcategory (idCategory, idSubcategory), or all; filtered by search words,
        // ordered by date ("order" asc/old: oldest first), paged.
        b.function("getAudiosByWordsAndFilters", r -> {
            Store.User user = store.caller(r);
            long podcastId = r.longParam("idPodcast", 0);
            if (podcastId > 0 && catalogue.podcast(podcastId) == null) return Backend.Reply.error("unknown_podcast");
            List<Catalogue.Episode> list = new ArrayList<>(catalogue.searchEpisodes(r.param("search", r.param("words"))));
            if (podcastId > 0) list.removeIf(e -> e.podcast != podcastId);
            if (r.has("idCategory")) list.removeIf(e -> catalogue.podcast(e.podcast).topic != r.longParam("idCategory", -1));
            if (r.has("idSubcategory")) list.removeIf(e -> catalogue.podcast(e.podcast).subtopic != r.longParam("idSubcategory", -1));
            if ("1".equals(r.param("subscriptions"))) list.removeIf(e -> !user.subscriptions.containsKey(e.podcast));
            String order = r.param("order", "");
            if (order.contains("asc") || order.contains("old")) Collections.reverse(list);
            return Shapes.array(Shapes.page(list, r.page(), r.limit(PAGE)), e -> shapes.audio(e, user));
        });

        b.function("getAudioInfo", r -> {
            Catalogue.Episode e = catalogue.episode(r.longParam("idAudio", -1));
            return e == null ? Backend.Reply.error("unknown_audio") : shapes.audio(e, store.caller(r));
        });

        // Other episodes of the same topic, newest first.
        b.function("getRelatedAudios", r -> {
            Store.User user = store.caller(r);
            Catalogue.Episode e = catalogue.episode(r.longParam("idAudio", -1));
            if (e == null) return Backend.Reply.error("unknown_audio");
            long topic = catalogue.podcast(e.podcast).topic;
            List<Catalogue.Episode> list = catalogue.newestEpisodes().stream()
                    .filter(x -> x.id != e.id && catalogue.podcast(x.podcast).topic == topic)
                    .collect(Collectors.toList());
            return Shapes.array(Shapes.page(list, r.page(), r.limit(10)), x -> shapes.audio(x, user));
        });

        // Continuous play (getNextAudios, asked when the queue runs out): what follows an episode
        // (idAudio), its podcast's other episodes, newest first; or a podcast's (idList).
        b.function("getNextAudios", r -> {
            Store.User user = store.caller(r);
            Catalogue.Episode e = catalogue.episode(r.longParam("idAudio", -1));
            long podcast = e != null ? e.podcast : r.longParam("idList", -1);
            List<Catalogue.Episode> list = catalogue.episodesOf(podcast).stream()
                    .filter(x -> e == null || x.id != e.id)
                    .collect(Collectors.toList());
            return Shapes.array(list, x -> shapes.audio(x, user));
        });

        b.function("addToLike", r -> addAll(r, catalogue, store.caller(r).likes));
        b.function("deleteFromLike", r -> removeAll(r, store.caller(r).likes));
        b.function("getLikedAudios", r -> {
            Store.User user = r.has("user_id") ? store.user(r.longParam("user_id", -1)) : store.caller(r);
            if (user == null) return Backend.Reply.error("unknown_user");
            List<Catalogue.Episode> list = episodes(catalogue, user.likes, true);
            JsonObject o = Shapes.ok();
            o.addProperty("numaudios", list.size());
            o.add("audios", Shapes.array(Shapes.page(list, r.page(), r.limit(PAGE)), e -> shapes.audio(e, user)));
            return o;
        });

        b.function("addToPending2", r -> addAll(r, catalogue, store.caller(r).pending));
        b.function("deleteFromPending", r -> removeAll(r, store.caller(r).pending));
        b.function("getPendingAudios2", r -> {
            Store.User user = store.caller(r);
            return Shapes.array(Shapes.page(episodes(catalogue, user.pending, true), r.page(), r.limit(PAGE)),
                    e -> shapes.audio(e, user));
        });

        b.function("writeInHistory", r -> {
            Store.User user = store.caller(r);
            for (long id : r.ids("audiolist")) {
                if (catalogue.episode(id) == null) return Backend.Reply.error("unknown_audio");
                user.history.remove(id);
                user.history.add(id);
            }
            return Shapes.ok();
        });
        b.function("deleteFromHistory", r -> removeAll(r, store.caller(r).history));
        b.function("getListenedAudios", r -> {
            Store.User user = store.caller(r);
            return Shapes.array(Shapes.page(episodes(catalogue, user.history, true), r.page(), r.limit(PAGE)),
                    e -> shapes.audio(e, user));
        });

        b.function("markAsReadAudio", r -> addAll(r, catalogue, store.caller(r).read));

        // RelatedContentSectionsResponse: sections of podcasts (same topic, same author).
        b.function("getRelatedPodcastItems", r -> {
            Store.User user = store.caller(r);
            Catalogue.Podcast p = catalogue.podcast(r.longParam("idProgram", -1));
            if (p == null) return Backend.Reply.error("unknown_podcast");
            JsonArray sections = new JsonArray();
            List<Catalogue.Podcast> topic = catalogue.podcastsOfTopic(p.topic);
            topic.removeIf(x -> x.id == p.id);
            List<Catalogue.Podcast> author = catalogue.podcasts.stream().filter(x -> x.author == p.author && x.id != p.id)
                    .collect(Collectors.toList());
            if (!topic.isEmpty()) sections.add(related("topic-" + p.topic, "More " + catalogue.topicTitle(p.topic), topic, user, shapes));
            if (!author.isEmpty()) sections.add(related("author-" + p.author, "More from " + catalogue.authorName(p.author), author, user, shapes));
            return sections;
        });

        // QueryRecord: {podcast, algorithm} for the podcasts to offer beside a subscription.
        b.function("getMultiSubscriptionRelatedPodcasts", r -> {
            Store.User user = store.caller(r);
            Catalogue.Podcast p = catalogue.podcast(r.longParam("program_id", -1));
            if (p == null) return Backend.Reply.error("unknown_podcast");
            JsonArray array = new JsonArray();
            catalogue.podcasts.stream().filter(x -> x.id != p.id && !user.subscriptions.containsKey(x.id))
                    .filter(x -> x.topic == p.topic || x.author == p.author).forEach(x -> {
                        JsonObject o = new JsonObject();
                        o.add("podcast", shapes.podcast(x, user));
                        o.addProperty("algorithm", x.topic == p.topic ? "topic" : "author");
                        array.add(o);
                    });
            return array;
        });

        // {"results": "[{sourceProgramId, programId, success: "1"|"0", algorithm}]"}: subscribes to
        // those taken.
        b.function("saveMultiSubscriptionResults", r -> {
            Store.User user = store.caller(r);
            com.google.gson.JsonElement body = r.json();
            if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("results")) {
                return Backend.Reply.error("missing_results");
            }
            JsonArray results = com.google.gson.JsonParser.parseString(body.getAsJsonObject().get("results").getAsString()).getAsJsonArray();
            for (com.google.gson.JsonElement e : results) {
                JsonObject o = e.getAsJsonObject();
                long id = Long.parseLong(o.get("programId").getAsString());
                if ("1".equals(o.get("success").getAsString()) && catalogue.podcast(id) != null) {
                    user.subscriptions.putIfAbsent(id, store.newId());
                }
            }
            return Shapes.ok();
        });
    }

    private static JsonObject related(String id, String name, List<Catalogue.Podcast> podcasts, Store.User user, Shapes shapes) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("type", "PODCAST");
        o.addProperty("url", "");
        o.add("objects", Shapes.array(podcasts, x -> shapes.podcast(x, user)));
        return o;
    }

    /** Adds the episodes of "audiolist" to the set; an unknown id is an error and adds none. */
    static Object addAll(Request r, Catalogue catalogue, Set<Long> set) {
        long[] ids = r.ids("audiolist");
        if (ids.length == 0) return Backend.Reply.error("missing_audio");
        for (long id : ids) {
            if (catalogue.episode(id) == null) return Backend.Reply.error("unknown_audio");
        }
        for (long id : ids) set.add(id);
        return Shapes.ok();
    }

    static Object removeAll(Request r, Set<Long> set) {
        for (long id : r.ids("audiolist")) set.remove(id);
        return Shapes.ok();
    }

    /** The episodes of the ids, latest added first when asked. */
    static List<Catalogue.Episode> episodes(Catalogue catalogue, Set<Long> ids, boolean latestFirst) {
        List<Catalogue.Episode> list = ids.stream().map(catalogue::episode).filter(e -> e != null)
                .collect(Collectors.toList());
        if (latestFirst) Collections.reverse(list);
        return list;
    }
}
