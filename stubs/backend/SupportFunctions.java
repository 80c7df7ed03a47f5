/*
 * Part of the backend stand-in (see Backend): fan support. The lowest monthly price of supporting
 * a fans podcast (getMinimalPriceFansPodcaster, read as PodcastPriceDto); a podcast that is not
 * fans content has none. Supporting is bought through the billing stand-in, which answers unpaid.
 * The backend's web pages that the app opens at its web host (storage.AppUrls, pointed here by
 * useAsApi): a fans podcast's support page (wv/fan-support?p=ID) and its checkout
 * (_u7_fansSubscription_1.html?token=...&session=...), whose payment, as at a store that takes
 * none, ends unpaid: its answer says so and nothing is marked supported (the checkout never leads
 * to its confirmation step, fansSubscription-step-4).
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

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

        b.route("GET", "wv/fan-support", r -> {
            Catalogue.Podcast p = catalogue.podcast(r.longParam("p", -1));
            if (p == null || !p.fans) return page(404, "Fan support", "<p>This podcast has no fan support.</p>");
            return page(200, "Support " + p.name, "<p>Support " + html(p.name) + " from 2.99 EUR a month.</p>"
                    + "<p><a href=\"_u7_fansSubscription_1.html?token=" + html(r.param("token", "")) + "\">Continue</a></p>");
        });

        // The token (getSessionToken: "t" user "-" podcast) names the podcast being supported.
        b.route("GET", "_u7_fansSubscription_1.html", r -> {
            Catalogue.Podcast p = tokenPodcast(catalogue, r.param("token", ""));
            if (p == null || !p.fans) return page(404, "Fan support", "<p>This podcast has no fan support.</p>");
            return page(200, "Support " + p.name, "<p>Monthly support of " + html(p.name) + ": 2.99 EUR.</p>"
                    + "<form method=\"post\" action=\"_u7_fansSubscription_2.html\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + html(r.param("token", "")) + "\">"
                    + "<input type=\"hidden\" name=\"session\" value=\"" + html(r.param("session", "")) + "\">"
                    + "<button type=\"submit\">Pay</button></form>");
        });

        // The payment: no payment method is taken here, so the support stays unpaid.
        b.route("POST", "_u7_fansSubscription_2.html", r -> {
            Catalogue.Podcast p = tokenPodcast(catalogue, r.param("token", ""));
            if (p == null || !p.fans) return page(404, "Fan support", "<p>This podcast has no fan support.</p>");
            return page(402, "Payment not completed", "<p>The payment was not completed: no payment method is accepted. "
                    + "Your support of " + html(p.name) + " is unpaid.</p>");
        });
    }

    private static Catalogue.Podcast tokenPodcast(Catalogue catalogue, String token) {
        int dash = token.lastIndexOf('-');
        if (!token.startsWith("t") || dash < 0) return null;
        try {
            return catalogue.podcast(Long.parseLong(token.substring(dash + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Backend.Reply page(int status, String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>";
        return new Backend.Reply(status, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
