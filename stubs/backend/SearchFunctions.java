/*
 * Part of the backend stand-in (see Backend): search. Podcasts, episodes and radios whose texts
 * hold every word of the query, paged; suggested searches and word suggestions.
 * (getAudiosByWordsAndFilters, shared with podcast pages, is in PodcastFunctions.)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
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

        // SuggestionItem: podcasts whose name starts a word with the typed text.
        b.function("getSuggestionsByWord", r -> {
            String word = r.param("word", r.param("search", "")).toLowerCase();
            List<Catalogue.Podcast> list = catalogue.podcasts.stream()
                    .filter(p -> !word.isEmpty() && (" " + p.name.toLowerCase()).contains(" " + word))
                    .limit(8).collect(Collectors.toList());
            JsonArray array = new JsonArray();
            for (Catalogue.Podcast p : list) {
                JsonObject o = new JsonObject();
                o.addProperty("type", "podcast");
                o.addProperty("id", p.id);
                o.addProperty("text", p.name);
                o.addProperty("image", shapes.image("podcast", p.id));
                array.add(o);
            }
            return array;
        });
    }
}
