/*
 * Part of the backend stand-in (see Backend): search. Podcasts, episodes, radios, audiobooks and
 * public playlists whose texts hold every word of the query, paged; the summary of all kinds;
 * suggested searches, suggestions as one types, and clicks on them.
 * (getAudiosByWordsAndFilters, shared with podcast pages, is in PodcastFunctions.)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

final class SearchFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        // Also the ranking (explore=ranking): by subscribers, then the catalogue's ranking.
        b.function("getPodcastsByWordsAndFilters", r -> {
            Store.User user = store.caller(r);
            List<Catalogue.Podcast> list = catalogue.searchPodcasts(r.param("search", r.param("words")));
            if (r.has("idCategory")) list.removeIf(p -> p.topic != r.longParam("idCategory", -1));
            if (r.has("idSubcategory")) list.removeIf(p -> p.subtopic != r.longParam("idSubcategory", -1));
            if ("ranking".equals(r.param("explore")) || !r.has("search")) {
                list.sort(Comparator.comparingInt((Catalogue.Podcast p) -> -store.subscribers(p.id))
                        .thenComparingInt(p -> p.ranking));
            }
            return Shapes.array(Shapes.page(list, r.page(), r.limit(PodcastFunctions.PAGE)), p -> shapes.podcast(p, user));
        });

        b.function("getRadiosBySearch", r -> {
            Store.User user = store.caller(r);
            return Shapes.array(Shapes.page(catalogue.searchRadios(r.param("search")), r.page(), r.limit(PodcastFunctions.PAGE)),
                    radio -> shapes.radio(radio, user));
        });

        // The topics' titles are the suggested searches.
        b.function("getSuggestedSearches", r -> {
            JsonArray array = new JsonArray();
            catalogue.topics.forEach(t -> array.add(t.title));
            return array;
        });

        // SuggestionItem: {"suggestion": type, "object": the thing}; podcasts, episodes and radios
        // with a word starting with the typed text.
        b.function("getSuggestions", r -> {
            Store.User user = store.caller(r);
            String word = r.param("word", "").trim().toLowerCase(Locale.ROOT);
            JsonArray array = new JsonArray();
            if (word.isEmpty()) return array;
            catalogue.podcasts.stream().filter(p -> startsWord(p.name, word)).limit(4)
                    .forEach(p -> array.add(suggestion("podcast", shapes.podcast(p, user))));
            catalogue.newestEpisodes().stream().filter(e -> startsWord(e.title, word)).limit(4)
                    .forEach(e -> array.add(suggestion("audio", shapes.audio(e, user))));
            catalogue.radios.stream().filter(x -> startsWord(x.name, word)).limit(2)
                    .forEach(x -> array.add(suggestion("radio", shapes.radio(x, user))));
            return array;
        });

        // SearchResponse: each kind's first results and its total.
        b.function("getSearchSummary", r -> {
            Store.User user = store.caller(r);
            String query = r.param("search", "");
            JsonObject o = Shapes.ok();
            List<Catalogue.Podcast> podcasts = catalogue.searchPodcasts(query);
            o.add("programs", results(podcasts.stream().filter(p -> !p.audiobook).collect(Collectors.toList()), p -> shapes.podcast(p, user)));
            o.add("audioBooks", results(podcasts.stream().filter(p -> p.audiobook).collect(Collectors.toList()), p -> shapes.podcast(p, user)));
            o.add("audios", results(catalogue.searchEpisodes(query), e -> shapes.audio(e, user)));
            o.add("radios", results(catalogue.searchRadios(query), x -> shapes.radio(x, user)));
            o.add("lists", results(publicLists(store, query), p -> PlaylistFunctions.playlist(b, p, user)));
            o.add("campaigns", results(new ArrayList<>(), x -> new JsonObject()));
            return o;
        });

        b.function("getListsBySearch", r -> {
            Store.User user = store.caller(r);
            return Shapes.array(Shapes.page(publicLists(store, r.param("search", "")), r.page(), r.limit(PodcastFunctions.PAGE)),
                    p -> PlaylistFunctions.playlist(b, p, user));
        });

        b.function("getAudioBooksBySearch", r -> {
            Store.User user = store.caller(r);
            List<Catalogue.Podcast> list = catalogue.searchPodcasts(r.param("search", "")).stream()
                    .filter(p -> p.audiobook).collect(Collectors.toList());
            return Shapes.array(Shapes.page(list, r.page(), r.limit(PodcastFunctions.PAGE)), p -> shapes.podcast(p, user));
        });

        // The catalogue has no campaigns.
        b.function("getCampaignBySearch", r -> new JsonArray());

        // Clicks on suggestions and searches are taken and kept as the caller's last search.
        b.function("setSuggestionClick", r -> {
            store.caller(r).settings.put("lastSearch", r.param("word", ""));
            return Shapes.ok();
        });
    }

    private static boolean startsWord(String text, String word) {
        return (" " + text.toLowerCase(Locale.ROOT)).contains(" " + word);
    }

    private static JsonObject suggestion(String type, JsonObject object) {
        JsonObject o = new JsonObject();
        o.addProperty("suggestion", type);
        o.add("object", object);
        return o;
    }

    private static <T> JsonObject results(List<T> all, java.util.function.Function<T, JsonObject> shape) {
        JsonObject o = new JsonObject();
        o.add("results", Shapes.array(all.subList(0, Math.min(5, all.size())), shape));
        o.addProperty("numresults", all.size());
        return o;
    }

    private static List<Store.Playlist> publicLists(Store store, String query) {
        return store.playlists.values().stream()
                .filter(p -> p.privacy == 0 && Catalogue.matches(query, p.name, p.description == null ? "" : p.description))
                .collect(Collectors.toList());
    }
}
