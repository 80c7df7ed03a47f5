/*
 * Part of the backend stand-in (see Backend): the dynamic pages besides home, in the same
 * DynamicContentResponse shape: a topic's explore page (core/explore?category= or ?subcategory=)
 * and a campaign's landing page (core/campaigns/{id}).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class ExploreFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        b.route("GET", "explore", r -> {
            Store.User user = store.caller(r);
            Catalogue.Topic topic = catalogue.topic(r.longParam("category", r.longParam("subcategory", -1)));
            if (topic == null) return Backend.Reply.json(404, Shapes.error("unknown_category"));
            List<Catalogue.Podcast> podcasts = catalogue.podcastsOfTopic(topic.id);
            podcasts.sort(Comparator.comparingInt((Catalogue.Podcast p) -> -store.subscribers(p.id)).thenComparingInt(p -> p.ranking));
            List<Catalogue.Episode> episodes = catalogue.newestEpisodes().stream()
                    .filter(e -> catalogue.podcast(e.podcast).topic == topic.id).limit(10).collect(Collectors.toList());
            List<Catalogue.Radio> radios = catalogue.radios.stream().filter(x -> x.topic == topic.id).collect(Collectors.toList());
            JsonArray sections = new JsonArray();
            sections.add(HomeFunctions.section("podcasts-" + topic.id, "Popular in " + topic.title, "grid",
                    HomeFunctions.items("PROGRAM", podcasts, p -> shapes.podcast(p, user))));
            sections.add(HomeFunctions.section("new-" + topic.id, "New in " + topic.title, "list",
                    HomeFunctions.items("AUDIO", episodes, e -> shapes.audio(e, user))));
            if (!radios.isEmpty()) {
                sections.add(HomeFunctions.section("radios-" + topic.id, topic.title + " radios", "carousel",
                        HomeFunctions.items("RADIO", radios, x -> shapes.radio(x, user))));
            }
            return page(topic.title, null, sections);
        });

        b.route("GET", "campaigns/{id}", r -> {
            Store.User user = store.caller(r);
            long id;
            try {
                id = Long.parseLong(r.pathVar("id"));
            } catch (NumberFormatException e) {
                id = -1;
            }
            long wanted = id;
            Catalogue.Campaign campaign = catalogue.campaigns.stream().filter(c -> c.id == wanted).findFirst().orElse(null);
            if (campaign == null) return Backend.Reply.json(404, Shapes.error("unknown_campaign"));
            List<Catalogue.Podcast> podcasts = campaign.podcasts.stream().map(catalogue::podcast)
                    .filter(p -> p != null).collect(Collectors.toList());
            List<Catalogue.Episode> episodes = catalogue.newestEpisodes().stream()
                    .filter(e -> campaign.podcasts.contains(e.podcast)).limit(6).collect(Collectors.toList());
            JsonArray sections = new JsonArray();
            sections.add(HomeFunctions.section("campaign-" + campaign.id, campaign.title, "carousel",
                    HomeFunctions.items("PROGRAM", podcasts, p -> shapes.podcast(p, user))));
            sections.add(HomeFunctions.section("campaign-new-" + campaign.id, "Latest episodes", "list",
                    HomeFunctions.items("AUDIO", episodes, e -> shapes.audio(e, user))));
            return page(campaign.title, campaign.description, sections);
        });
    }

    /** DynamicContentResponse of one page: {"data": {page, last, screenAttribute, sections}}. */
    static JsonObject page(String title, String description, JsonArray sections) {
        JsonObject header = new JsonObject();
        header.addProperty("title", title);
        if (description != null) header.addProperty("description", description);
        header.addProperty("pullRefresh", false);
        JsonObject data = new JsonObject();
        data.addProperty("page", 1);
        data.addProperty("last", 1);
        data.add("screenAttribute", header);
        data.add("sections", sections);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }
}
