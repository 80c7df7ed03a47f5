/*
 * Part of the backend stand-in (see Backend): listening. Where the caller stopped in each episode
 * (exportAudioEvents; read back by getInitData), its play events, and the new episodes of its
 * subscriptions to download.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

final class ListeningFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();
        Catalogue catalogue = b.catalogue();

        // AudioListeningTracker: {"audio_listening_tracker":[{"id":audio,"second":s,"updated_at":t}]}.
        b.function("exportAudioEvents", r -> {
            Store.User user = store.caller(r);
            JsonElement body = r.json();
            if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("audio_listening_tracker")) {
                return Backend.Reply.error("missing_tracker");
            }
            for (JsonElement e : body.getAsJsonObject().getAsJsonArray("audio_listening_tracker")) {
                JsonObject p = e.getAsJsonObject();
                long id = p.get("id").getAsLong();
                if (catalogue.episode(id) == null) continue;
                store.setPosition(user, id, p.has("second") ? p.get("second").getAsInt() : 0,
                        p.has("updated_at") ? p.get("updated_at").getAsLong() : System.currentTimeMillis() / 1000);
            }
            return Shapes.ok();
        });

        // Play events (SimpleGaltetroEvent): kept; a listen event's episode ("audioId") is kept as listened.
        b.function("setAudioEvents", r -> {
            Store.User user = store.caller(r);
            JsonElement body = r.json();
            if (body != null && body.isJsonObject()) {
                JsonObject o = body.getAsJsonObject();
                JsonArray events = o.has("events") && o.get("events").isJsonArray() ? o.getAsJsonArray("events") : new JsonArray();
                if (events.size() == 0) events.add(o);
                for (JsonElement e : events) {
                    if (!e.isJsonObject()) continue;
                    JsonObject event = e.getAsJsonObject();
                    store.events.add(event);
                    // A listen event (type START_LISTEN, PAUSE_LISTEN...; the download events name the episode too).
                    if (!event.has("audioId") || !event.get("audioId").isJsonPrimitive()
                            || !event.has("type") || !event.get("type").getAsString().endsWith("_LISTEN")) continue;
                    long id = event.get("audioId").getAsLong();
                    // The request names no session; each event names its user's.
                    Store.User listener = event.has("session") ? store.userOfSession(event.get("session").getAsLong()) : user;
                    if (listener != null && catalogue.episode(id) != null) {
                        listener.history.remove(id);
                        listener.history.add(id);
                    }
                }
            }
            JsonObject answer = Shapes.ok();
            answer.add("events", new JsonArray());
            return answer;
        });

        // Episodes of the subscriptions (or of one, idSubscription) newer than lastId.
        b.function("getSubscriptionAudiosToDownload", r -> {
            Store.User user = store.caller(r);
            long only = r.longParam("idSubscription", 0);
            long lastId = r.longParam("lastId", 0);
            List<Catalogue.Episode> list = catalogue.newestEpisodes().stream()
                    .filter(e -> user.subscriptions.containsKey(e.podcast))
                    .filter(e -> only <= 0 || user.subscriptions.get(e.podcast) == only)
                    .filter(e -> e.id > lastId)
                    .collect(Collectors.toList());
            return Shapes.array(list, e -> shapes.audio(e, user));
        });

        // No fan support is ever paid for here: an empty list, and nothing to cancel.
        b.function("getFanSupportList", r -> new JsonArray());
        b.function("cancelFanSupport", r -> Backend.Reply.error("not_supporting"));
    }
}
