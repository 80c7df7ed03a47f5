/*
 * Part of the backend stand-in (see Backend): the JSON of each kind of thing, under the field
 * names that the app's models read (Podcast, Audio, Radio, Category/TopicCategory, Subscription,
 * the login result, ApiResponse). Image and audio URLs point back at the stand-in.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Function;

public final class Shapes {

    private static final DateTimeFormatter DAY_MONTH_YEAR = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Backend backend;

    Shapes(Backend backend) {
        this.backend = backend;
    }

    /** ApiResponse: {"stat":"ok"}. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("stat", "ok");
        return o;
    }

    /** ApiResponse's error model: {"stat":"error","errorcode":code}. */
    public static JsonObject error(String errorcode) {
        JsonObject o = new JsonObject();
        o.addProperty("stat", "error");
        o.addProperty("errorcode", errorcode);
        return o;
    }

    /** {"stat":"ok","id":id}: the id of what a write made. */
    public static JsonObject okId(long id) {
        JsonObject o = ok();
        o.addProperty("id", id);
        return o;
    }

    public String image(String kind, long id) {
        return backend.url() + "media/image/" + kind + "/" + id + ".png";
    }

    public String audioFile(long id) {
        return backend.url() + "media/audio/" + id + ".wav";
    }

    /** The episode's page on the stand-in, which redirects to its audio file (as the site does). */
    public String link(long id) {
        return backend.url() + "audio_" + id;
    }

    /** One page of a list (1-based). */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    public static <T> JsonArray array(List<T> items, Function<T, JsonObject> shape) {
        JsonArray array = new JsonArray();
        for (T item : items) array.add(shape.apply(item));
        return array;
    }

    static long epochSeconds(String date) {
        return LocalDate.parse(date).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    static String duration(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /** Podcast (com.galtetro.app.model.Podcast), as seen by the user (null: nobody). */
    public JsonObject podcast(Catalogue.Podcast p, Store.User user) {
        Catalogue catalogue = backend.catalogue();
        Store store = backend.store();
        List<Catalogue.Episode> episodes = catalogue.episodesOf(p.id);
        String last = episodes.isEmpty() ? "2026-01-01" : episodes.get(0).date;
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("title", p.name);
        o.addProperty("description", p.description);
        o.addProperty("imagemd", image("podcast", p.id));
        o.addProperty("resizableImage", image("podcast", p.id));
        o.addProperty("imagexl", image("podcast", p.id));
        o.addProperty("channelname", catalogue.authorName(p.author));
        o.addProperty("channelid", p.author);
        o.addProperty("ranking", p.ranking);
        o.addProperty("lastupdate", LocalDate.parse(last).format(DAY_MONTH_YEAR));
        o.addProperty("lastupdatetext", last);
        o.addProperty("lastupdatetimestamp", epochSeconds(last));
        o.addProperty("userId", p.author);
        o.addProperty("shareurl", "https://www.galtetro.com/podcast_" + p.id);
        o.addProperty("numaudios", episodes.size());
        o.addProperty("paid", p.fans ? 1 : 0);
        o.addProperty("adsfree", 0);
        o.addProperty("isAudioBook", p.audiobook);
        o.addProperty("explicit", p.explicit);
        o.addProperty("numsuscriptions", store.subscribers(p.id));
        o.addProperty("category", catalogue.topicTitle(p.topic));
        o.addProperty("categoryid", p.topic);
        o.addProperty("language", p.language);
        boolean subscribed = user != null && user.subscriptions.containsKey(p.id);
        o.addProperty("isSubscribed", subscribed);
        if (subscribed) o.addProperty("subscriptionId", user.subscriptions.get(p.id));
        return o;
    }

    /** Audio (com.galtetro.app.model.Audio): an episode, as seen by the user (null: nobody). */
    public JsonObject audio(Catalogue.Episode e, Store.User user) {
        Catalogue catalogue = backend.catalogue();
        Store store = backend.store();
        Catalogue.Podcast p = catalogue.podcast(e.podcast);
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("title", e.title);
        o.addProperty("description", e.description);
        o.addProperty("file", audioFile(e.id));
        o.addProperty("image", image("audio", e.id));
        o.addProperty("resizableImage", image("audio", e.id));
        o.addProperty("thumbnail", image("audio", e.id));
        o.addProperty("imagexl", image("audio", e.id));
        o.addProperty("podcastid", e.podcast);
        o.addProperty("podcasttitle", p == null ? "" : p.name);
        o.addProperty("channeltitle", p == null ? "" : catalogue.authorName(p.author));
        o.addProperty("username", p == null ? "" : catalogue.authorName(p.author));
        o.addProperty("userId", p == null ? 0 : p.author);
        o.addProperty("subcategory", p == null ? "" : catalogue.topicTitle(p.topic));
        o.addProperty("subcategoryid", p == null ? 0 : p.topic);
        o.addProperty("duration", duration(e.duration));
        o.addProperty("durationvalue", e.duration);
        o.addProperty("date", e.date);
        o.addProperty("datevalue", epochSeconds(e.date));
        o.addProperty("datetext", e.date);
        o.addProperty("uplodate", e.date);
        o.addProperty("uplodateTimestamp", epochSeconds(e.date));
        o.addProperty("shareurl", "https://www.galtetro.com/audio_" + e.id);
        o.addProperty("link", link(e.id));
        o.addProperty("numcomments", store.commentCount(e.id));
        o.addProperty("numrecomends", store.likes(e.id));
        o.addProperty("downloads", 100 + e.id % 900);
        o.addProperty("filesize", (Media.wavSize(e.duration) + (1 << 20) - 1) >> 20); // in MB (rounded up), as the app reads it
        o.addProperty("hosted", true);
        o.addProperty("paid", e.paid ? 1 : 0);
        o.addProperty("adsfree", 0);
        o.addProperty("explicit", p != null && p.explicit);
        o.addProperty("isAudioBookAudio", p != null && p.audiobook);
        o.addProperty("encrypt", false);
        o.addProperty("unread", user != null && !user.read.contains(e.id) && !user.history.contains(e.id) ? 1 : 0);
        o.addProperty("addedToLike", user != null && user.likes.contains(e.id));
        return o;
    }

    /** Radio (com.galtetro.app.model.Radio). */
    public JsonObject radio(Catalogue.Radio r, Store.User user) {
        Catalogue catalogue = backend.catalogue();
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("name", r.name);
        o.addProperty("description", r.description);
        o.addProperty("url", backend.url() + "media/audio/radio-" + r.id + ".wav");
        o.addProperty("image", image("radio", r.id));
        o.addProperty("resizableImage", image("radio", r.id));
        o.addProperty("channeltitle", r.name);
        o.addProperty("subcategory", catalogue.topicTitle(r.topic));
        o.addProperty("subcategoryid", String.valueOf(r.topic));
        o.addProperty("categoryid", r.topic);
        o.addProperty("country", r.country);
        o.addProperty("numrecomends", (int) (r.id % 50));
        o.addProperty("shareurl", "https://www.galtetro.com/radio_" + r.id);
        o.addProperty("isFavourite", user != null && user.favouriteRadios.contains(r.id));
        return o;
    }

    /** A topic as Category / TopicCategory: id, title, image, ordenation. */
    public JsonObject topic(Catalogue.Topic t, Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("name", t.title);
        o.addProperty("image", image("topic", t.id));
        o.addProperty("ordenation", t.order);
        o.addProperty("available", 1);
        o.addProperty("favourite", false);
        return o;
    }

    /** Subscription (com.galtetro.app.model.Subscription), the podcast inside. */
    public JsonObject subscription(Catalogue.Podcast p, Store.User user) {
        Catalogue.Episode latest = backend.catalogue().latest(p.id);
        JsonObject o = new JsonObject();
        o.addProperty("idsuscription", user.subscriptions.get(p.id));
        o.addProperty("title", p.name);
        o.addProperty("sendmail", false);
        o.addProperty("sendnotification", !user.muted.contains(user.subscriptions.get(p.id)));
        long unread = backend.catalogue().episodesOf(p.id).stream()
                .filter(e -> !user.read.contains(e.id) && !user.history.contains(e.id)).count();
        o.addProperty("unread", unread);
        o.addProperty("type", "podcast");
        o.addProperty("updatevalue", latest == null ? 0 : epochSeconds(latest.date));
        o.add("podcast", podcast(p, user));
        return o;
    }

    /** The login result (LoginResult2 / LoginResponse): the ok stat, the user and the session. */
    public JsonObject login(Store.User user, long session) {
        JsonObject o = ok();
        o.addProperty("id", user.id);
        o.addProperty("idUser", user.id);
        o.addProperty("name", user.name);
        o.addProperty("username", user.name);
        o.addProperty("email", user.email);
        o.addProperty("session", session);
        o.addProperty("image", image("user", user.id));
        o.addProperty("countryId", user.countryId);
        o.addProperty("countryCode", "");
        o.addProperty("countryName", "");
        // Nothing is sold here: paid only by a redeemed gift card; no skills.
        o.addProperty("premiumPurchase", user.settings.containsKey("gift.premium"));
        o.addProperty("plusPurchased", user.settings.containsKey("gift.plus"));
        o.addProperty("hasProContract", false);
        o.addProperty("isAnonymous", user.anonymous);
        o.addProperty("notifyComments", !"0".equals(user.settings.getOrDefault("commentPush", "1")));
        return o;
    }
}
