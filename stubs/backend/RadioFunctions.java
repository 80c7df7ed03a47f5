/*
 * Part of the backend stand-in (see Backend): radios. Radio info, radios by topic and country
 * (paged), the radio categories (the topics that have radios) and countries, and the caller's
 * favourite radios.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

final class RadioFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();
        List<String> countries = catalogue.radios.stream().map(r -> r.country).distinct().sorted().collect(Collectors.toList());

        b.function("getRadioInfo", r -> {
            Catalogue.Radio radio = catalogue.radio(r.longParam("idRadio", -1));
            // An unknown radio: an empty (null) answer, which the app's RadioService drops and reports as an error.
            return radio == null ? Backend.Reply.json(200, JsonNull.INSTANCE) : shapes.radio(radio, store.caller(r));
        });

        // idSubcategory: a topic; idCountry: a country of getRadioCountries (0 or absent: all).
        b.function("getRadiosByFilter", r -> {
            Store.User user = store.caller(r);
            long topic = r.longParam("idSubcategory", 0);
            int country = r.intParam("idCountry", 0);
            List<Catalogue.Radio> list = catalogue.radios.stream()
                    .filter(x -> topic <= 0 || x.topic == topic)
                    .filter(x -> country <= 0 || countries.indexOf(x.country) + 1 == country)
                    .collect(Collectors.toList());
            return Shapes.array(Shapes.page(list, r.page(), r.limit(20)), x -> shapes.radio(x, user));
        });

        // RadioCategory: id, title, resizableImage, ordenation.
        b.function("getRadioCategories", r -> {
            JsonArray array = new JsonArray();
            catalogue.topics.stream().filter(t -> catalogue.radios.stream().anyMatch(x -> x.topic == t.id)).forEach(t -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("title", t.title);
                o.addProperty("resizableImage", shapes.image("topic", t.id));
                o.addProperty("ordenation", t.order);
                array.add(o);
            });
            return array;
        });

        // The countries that have radios of the topic (idSubcategory), numbered from 1.
        b.function("getRadioCountries", r -> {
            long topic = r.longParam("idSubcategory", 0);
            JsonArray array = new JsonArray();
            for (int i = 0; i < countries.size(); i++) {
                String code = countries.get(i);
                if (catalogue.radios.stream().noneMatch(x -> x.country.equals(code) && (topic <= 0 || x.topic == topic))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", i + 1);
                o.addProperty("name", code);
                o.addProperty("code", code);
                array.add(o);
            }
            return array;
        });

        // Radios of the caller's topics first (favourite topics, subscriptions), then the others.
        b.function("getRecommendsRadio", r -> {
            Store.User user = store.caller(r);
            java.util.Set<Long> mine = new java.util.HashSet<>(user.topics);
            user.subscriptions.keySet().forEach(id -> mine.add(catalogue.podcast(id).topic));
            List<Catalogue.Radio> list = catalogue.radios.stream().filter(x -> !user.favouriteRadios.contains(x.id))
                    .sorted(java.util.Comparator.comparing((Catalogue.Radio x) -> !mine.contains(x.topic)))
                    .collect(Collectors.toList());
            return Shapes.array(Shapes.page(list, r.page(), r.limit(20)), x -> shapes.radio(x, user));
        });

        // Podcasts of the radio's topic.
        b.function("getProgramsRelatedWithRadio", r -> {
            Store.User user = store.caller(r);
            Catalogue.Radio radio = catalogue.radio(r.longParam("radioId", -1));
            if (radio == null) return Backend.Reply.error("unknown_radio");
            return Shapes.array(Shapes.page(catalogue.podcastsOfTopic(radio.topic), r.page(), r.limit(20)),
                    p -> shapes.podcast(p, user));
        });

        b.function("getFavouriteRadios", r -> {
            Store.User user = store.caller(r);
            return Shapes.array(user.favouriteRadios.stream().map(catalogue::radio).filter(x -> x != null)
                    .collect(Collectors.toList()), radio -> shapes.radio(radio, user));
        });

        b.function("addFavouriteRadio", r -> {
            Store.User user = store.caller(r);
            long id = r.longParam("idRadio", -1);
            if (catalogue.radio(id) == null) return Backend.Reply.error("unknown_radio");
            user.favouriteRadios.add(id);
            return Shapes.ok();
        });

        b.function("deleteFavouriteRadio", r -> {
            Store.User user = store.caller(r);
            return user.favouriteRadios.remove(r.longParam("idRadio", -1)) ? Shapes.ok() : Backend.Reply.error("unknown_radio");
        });
    }
}
