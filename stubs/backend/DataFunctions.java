/*
 * Part of the backend stand-in (see Backend): the data services' smaller calls. Search filters
 * (the languages and subcategories of what a search finds); notification read marks and tracking are
 * EventFunctions'.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

final class DataFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        // LanguageFilter: id, name, code, flag; one per language of the podcasts the search finds.
        b.function("getLanguagesBySearch", r -> {
            Set<String> codes = new LinkedHashSet<>();
            for (Catalogue.Podcast p : found(catalogue, r.param("search", ""))) codes.add(p.language);
            JsonArray array = new JsonArray();
            int id = 1;
            for (String code : codes) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", new Locale(code).getDisplayLanguage(Locale.ENGLISH));
                o.addProperty("code", code);
                o.addProperty("flag", shapes.image("language", id));
                id++;
                array.add(o);
            }
            return array;
        });

        // Category: the subcategories of the podcasts the search finds, or of its episodes (the
        // filter sends one back as idSubcategory).
        b.function("getSubcatsBySearch", r -> {
            Store.User user = store.caller(r);
            Set<Long> subtopics = new LinkedHashSet<>();
            for (Catalogue.Podcast p : found(catalogue, r.param("search", ""))) subtopics.add(p.subtopic);
            JsonArray array = new JsonArray();
            for (Catalogue.Topic t : catalogue.subtopics) if (subtopics.contains(t.id)) array.add(shapes.topic(t, user));
            return array;
        });
    }

    /** The podcasts a search finds, by their own texts or by those of their episodes. */
    private static Set<Catalogue.Podcast> found(Catalogue catalogue, String search) {
        Set<Catalogue.Podcast> podcasts = new LinkedHashSet<>(catalogue.searchPodcasts(search));
        for (Catalogue.Episode e : catalogue.searchEpisodes(search)) podcasts.add(catalogue.podcast(e.podcast));
        return podcasts;
    }
}
