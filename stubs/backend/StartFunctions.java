/*
 * Part of the backend stand-in (see Backend): the functions the app's start calls: init data,
 * server status, app news, legal text, GDPR consent, push tokens, device id, attribution,
 * country, and the tracking/CDP endpoints it posts to.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class StartFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        // InitDataResponse: the caller's user, flags, followed playlists, and where they stopped.
        b.function("getInitData", r -> {
            Store.User user = store.caller(r);
            JsonObject o = Shapes.ok();
            o.addProperty("appType", "STANDARD");
            o.add("userInfo", shapes.login(user, r.session()));
            o.addProperty("newuser", user.subscriptions.isEmpty() && user.history.isEmpty());
            o.addProperty("showGDPR", !user.settings.containsKey("gdpr"));
            o.addProperty("onBoardingStatus", false);
            o.addProperty("numSubscriptions", user.subscriptions.size());
            JsonArray followed = new JsonArray();
            store.playlists.values().stream().filter(p -> p.followers.contains(user.id)).forEach(p -> followed.add(p.id));
            o.add("subscriptionLists", followed);
            o.add("amplitudeTest", new Gson().toJsonTree(user.amplitudeTest));
            o.add("abTests", new JsonArray());
            o.add("autopromoFallback", new JsonObject());
            JsonArray tracker = new JsonArray();
            user.positions.forEach((audio, p) -> {
                JsonObject progress = new JsonObject();
                progress.addProperty("id", audio);
                progress.addProperty("second", p[0]);
                progress.addProperty("updated_at", p[1]);
                tracker.add(progress);
            });
            o.add("audio_listening_tracker", tracker);
            o.add("contractStatus", new JsonArray());
            o.add("tabProductOrder", new JsonArray());
            o.add("fanSupport", new JsonArray());
            o.addProperty("fanSupportStatus", 0);
            o.addProperty("sendEventsToAmplitude", false);
            o.addProperty("useIMA", false);
            o.addProperty("postrollAd", false);
            o.addProperty("hidePlus", false);
            o.addProperty("useWebpImages", false);
            o.addProperty("companionHoldTime", 0);
            o.addProperty("plusTrialMaxDownloads", 0);
            o.addProperty("showOnBoardingTopics", false);
            o.addProperty("showOnBoardingProductCards", false);
            o.addProperty("homeGalleryBehavior", "DEFAULT");
            o.addProperty("testTrials", false);
            o.addProperty("deactivateAnonymousPurchase", false);
            o.addProperty("audioDetailHasPodmarksList", true);
            Long last = user.history.stream().reduce((first, second) -> second).orElse(null);
            Catalogue.Episode lastEpisode = last == null ? null : catalogue.episode(last);
            if (lastEpisode != null) {
                JsonObject keep = new JsonObject();
                keep.add("audio", shapes.audio(lastEpisode, user));
                keep.addProperty("second", user.positions.containsKey(last) ? user.positions.get(last)[0] : 0);
                o.add("keepListeningAudio", keep);
            }
            return o;
        });

        // ServerStatusResponse: the stand-in is up.
        b.route("GET", "app-status.json", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "UP");
            o.addProperty("message", "");
            return o;
        });

        // No news until there is some: the "no news" stat.
        b.function("getAppNews", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("stat", "no news");
            return o;
        });

        // GdprResponse: the consent screen's texts.
        b.function("legalConditions", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("title", "Your privacy");
            o.addProperty("subtitle", "We care about your data");
            o.addProperty("body", "We use your data to run the service and, with your consent, to measure and improve it.");
            o.addProperty("footer", "You can change your choice at any time in Settings.");
            o.addProperty("link", "https://www.galtetro.com/privacy");
            o.addProperty("linkText", "Privacy policy");
            return o;
        });

        b.function("setGDPR", r -> {
            Store.User user = store.caller(r);
            user.settings.put("gdpr", r.param("userSelection", "accepted"));
            return Shapes.ok();
        });

        // Push tokens: setToken gives the token an id; update and delete find it by that id.
        b.function("setToken", r -> {
            Store.User user = store.caller(r);
            if (!r.has("token")) return Backend.Reply.error("missing_token");
            long id = store.newId();
            user.tokens.put(id, r.param("token"));
            JsonObject o = Shapes.ok();
            o.addProperty("token_id", id);
            return o;
        });
        b.function("updateToken", r -> {
            Store.User user = store.caller(r);
            long id = r.longParam("token_id", -1);
            if (!user.tokens.containsKey(id)) return Backend.Reply.error("unknown_token");
            user.tokens.put(id, r.param("token", ""));
            return Shapes.ok();
        });
        b.function("deleteToken", r -> {
            Store.User user = store.caller(r);
            return user.tokens.remove(r.longParam("token_id", -1)) == null
                    ? Backend.Reply.error("unknown_token") : Shapes.ok();
        });

        b.function("getDeviceId", r -> {
            JsonObject o = Shapes.ok();
            long id = store.newId();
            o.addProperty("id", id);
            o.addProperty("deviceId", id);
            return o;
        });

        // AdjustAttributionResponse: the attribution is kept; isCPC echoes what was sent.
        b.function("setAdjustAttributes", r -> {
            Store.User user = store.caller(r);
            user.settings.put("adjust.network", r.param("network", ""));
            JsonObject o = Shapes.okId(store.newId());
            o.addProperty("isCPC", Boolean.parseBoolean(r.param("isCPC", "false")));
            return o;
        });

        // Install attribution (AnalyticsApi): its fields are kept with the user.
        b.function("attribution", r -> {
            Store.User user = store.caller(r);
            for (String key : new String[] {"network", "campaign", "adgroup", "creative", "trackerToken"}) {
                if (r.has(key)) user.settings.put("attribution." + key, r.param(key));
            }
            return Shapes.ok();
        });

        b.function("setUserCountry", r -> {
            Store.User user = store.caller(r);
            long country = r.longParam("idCountry", -1);
            if (country < 0) return Backend.Reply.error("unknown_country");
            user.countryId = country;
            return Shapes.ok();
        });

        // Tracking events (END_POINT_EVENTS + "sections") and the CDP's IP call: taken, no body.
        b.route("POST", "sections", r -> Backend.Reply.status(204));
        b.route("POST", "ip", r -> Shapes.ok());
    }
}
