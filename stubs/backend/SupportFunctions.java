/*
 * Part of the backend stand-in (see Backend): fan support. The lowest monthly price of supporting
 * a fans podcast (getMinimalPriceFansPodcaster, read as PodcastPriceDto); a podcast that is not
 * fans content has none. Supporting is bought through the billing stand-in, which answers unpaid.
 */
package backend;

import com.google.gson.JsonObject;

final class SupportFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Catalogue catalogue = b.catalogue();

        b.function("getMinimalPriceFansPodcaster", r -> {
            Catalogue.Podcast p = catalogue.podcast(r.longParam("podscastId", -1));
            if (p == null) return Backend.Reply.error("unknown_podcast");
            if (!p.fans) return Backend.Reply.error("not_fans_podcast");
            JsonObject o = new JsonObject();
            o.addProperty("min_price", 2.99);
            o.addProperty("currency", "EUR");
            return o;
        });
    }
}
