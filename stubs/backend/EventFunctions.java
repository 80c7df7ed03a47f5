/*
 * Part of the backend stand-in (see Backend): the event endpoints the app posts to besides the
 * play events: content impressions and clicks (trackingImpression/trackingClick) and the read
 * marks of notifications (updateNotificationStatus, pushNotificationRead), the GDPR consents
 * (POST events/consent, JSON body, the sender in X-Session / X-Device-Id). What arrives is kept
 * here, per session, and can be read back by tests through the backend's areas.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EventFunctions implements Backend.Area {

    /** One impression or click as it arrived. */
    static final class Tracked {
        final String kind;
        final String data;
        final String requestId;
        final long session;
        final String sentTs;

        Tracked(String kind, String data, String requestId, long session, String sentTs) {
            this.kind = kind;
            this.data = data;
            this.requestId = requestId;
            this.session = session;
            this.sentTs = sentTs;
        }
    }

    /** One GDPR consent as it arrived. */
    static final class Consent {
        final long session;
        final String deviceId;
        final boolean consent;
        final boolean sync;
        final JsonObject event;

        Consent(long session, String deviceId, boolean consent, boolean sync, JsonObject event) {
            this.session = session;
            this.deviceId = deviceId;
            this.consent = consent;
            this.sync = sync;
            this.event = event;
        }
    }

    private static EventFunctions last;

    /** session -> the consents it sent, oldest first. */
    private final Map<Long, List<Consent>> consents = new LinkedHashMap<>();

    private final List<Tracked> tracked = Collections.synchronizedList(new ArrayList<>());
    /** session -> notification id -> status. */
    private final Map<Long, Map<Long, String>> notificationStatus = new LinkedHashMap<>();
    /** session -> push groups marked read. */
    private final Map<Long, List<String>> readGroups = new LinkedHashMap<>();

    EventFunctions() {
        last = this;
    }

    /** The events of the most recently started backend. */
    static EventFunctions last() {
        return last;
    }

    List<Tracked> tracked() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }

    synchronized String notificationStatus(long session, long notificationId) {
        Map<Long, String> m = notificationStatus.get(session);
        return m == null ? null : m.get(notificationId);
    }

    /** The last consent [session] sent, or null. */
    synchronized Consent lastConsent(long session) {
        List<Consent> list = consents.get(session);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    synchronized List<String> readGroups(long session) {
        List<String> groups = readGroups.get(session);
        return groups == null ? Collections.emptyList() : new ArrayList<>(groups);
    }

    @Override
    public void register(Backend b) {
        b.function("trackingImpression", r -> track("impression", r));
        b.function("trackingClick", r -> track("click", r));

        b.function("updateNotificationStatus", r -> {
            long id = r.longParam("notification_id", -1);
            String status = r.param("status");
            if (id < 0 || status == null || status.isEmpty()) return Backend.Reply.error("invalid_params");
            synchronized (this) {
                notificationStatus.computeIfAbsent(r.session(), s -> new LinkedHashMap<>()).put(id, status);
            }
            return Shapes.ok();
        });

        // A consent names its sender in the headers and says yes or no in "consent"; without
        // them it is refused (400). "sync" is the query flag of a sync the app asked for.
        b.route("POST", "consent", r -> {
            JsonElement body = r.json();
            String session = r.header("X-Session");
            if (body == null || !body.isJsonObject() || session == null || !session.matches("\\d+")) {
                return Backend.Reply.status(400);
            }
            JsonObject event = body.getAsJsonObject();
            JsonElement consent = event.get("consent");
            if (consent == null || !consent.isJsonPrimitive() || !consent.getAsJsonPrimitive().isBoolean()) {
                return Backend.Reply.status(400);
            }
            long id = Long.parseLong(session);
            synchronized (this) {
                consents.computeIfAbsent(id, s -> new ArrayList<>()).add(new Consent(id, r.header("X-Device-Id"),
                        consent.getAsBoolean(), Boolean.parseBoolean(r.param("sync")), event));
            }
            return Backend.Reply.status(204);
        });

        // groupId may be left out (the app sends none for a push without group): nothing to mark.
        b.function("pushNotificationRead", r -> {
            String group = r.param("groupId");
            if (group != null && !group.isEmpty()) {
                synchronized (this) {
                    readGroups.computeIfAbsent(r.session(), s -> new ArrayList<>()).add(group);
                }
            }
            return Shapes.ok();
        });
    }

    /** The tracking URL's data and requestId name the item; without them there is nothing to count. */
    private Object track(String kind, Request r) {
        String data = r.param("data");
        String requestId = r.param("requestId");
        if (data == null || data.isEmpty() || requestId == null || requestId.isEmpty()) {
            return Backend.Reply.error("invalid_params");
        }
        tracked.add(new Tracked(kind, data, requestId, r.session(), r.param("sentTs")));
        return Shapes.ok();
    }
}
