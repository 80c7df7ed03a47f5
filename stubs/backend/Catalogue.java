/*
 * Part of the backend stand-in (see Backend): the catalogue read from the data file
 * catalogue.json beside it (topics, authors, podcasts, episodes, radios, campaigns, home alerts, gift
 * cards, the registered accounts the server starts with).
 * Read-only.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class Catalogue {

    public static final class Topic {
        public long id;
        public String title;
        public int order;
    }

    public static final class Author {
        public long id;
        public String name;
    }

    public static final class Podcast {
        public long id;
        public String name;
        public String description;
        /** The app's category id. */
        public long topic;
        /** The app's subcategory id (a leaf of the category). */
        public long subtopic;
        public long author;
        public String language;
        public boolean explicit;
        public boolean audiobook;
        /** One of the app's own productions ("originals"). */
        public boolean original;
        public int ranking;
        /** Fans content: its paid episodes and fans posts are for its supporters. */
        public boolean fans;
    }

    public static final class Episode {
        public long id;
        public long podcast;
        public String title;
        public String description;
        /** Seconds. */
        public int duration;
        /** yyyy-MM-dd. */
        public String date;
        /** For the podcast's supporters only (locked for the others). */
        public boolean paid;
    }

    /** A podcast's community post. */
    public static final class Post {
        public long id;
        public long podcast;
        public String text;
        /** yyyy-MM-dd. */
        public String date;
        /** IMAGE or VIDEO: the post's picture. */
        public String media;
        /** Seen whole by the podcast's supporters only. */
        public boolean fans;
    }

    public static final class Radio {
        public long id;
        public String name;
        public String description;
        public long topic;
        public String country;
    }

    public static final class Campaign {
        public long id;
        public String title;
        public String description;
        public List<Long> podcasts = new ArrayList<>();
    }

    /** An alert of the home feed (AlertResponse): its title, description and buttons. */
    public static final class Alert {
        public String id;
        public String title;
        public String description;
        public List<AlertButton> buttons = new ArrayList<>();
    }

    /** An alert's button: type primary|secondary|tertiary, display block|inline, action deeplink|webview to uri. */
    public static final class AlertButton {
        public String type;
        public String display;
        public String text;
        public String action;
        public String uri;
    }

    public static final class GiftCard {
        public String code;
        public String product;
        public int months;
    }

    /** A registered user the server starts with (it logs in by e-mail and password). */
    public static final class Account {
        public String email;
        public String name;
        public String password;
        /** The A/B test groups the user is in (init data's amplitudeTest: test_id, testName, userCohort). */
        public List<java.util.Map<String, String>> amplitudeTest = new ArrayList<>();
    }

    public List<Topic> topics = new ArrayList<>();
    /** The subcategories the podcasts name (Podcast.subtopic), shaped as topics. */
    public List<Topic> subtopics = new ArrayList<>();
    public List<Author> authors = new ArrayList<>();
    public List<Podcast> podcasts = new ArrayList<>();
    public List<Episode> episodes = new ArrayList<>();
    public List<Radio> radios = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Campaign> campaigns = new ArrayList<>();
    public List<Alert> alerts = new ArrayList<>();
    /** Valid gift codes: none from the data file (transient: Gson never reads them); only a test adds one (Backend.addGiftCard). */
    public transient List<GiftCard> giftCards = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();

    static Catalogue load(String file) {
        List<Path> candidates = new ArrayList<>();
        if (file != null) candidates.add(Paths.get(file));
        candidates.add(Paths.get("stubs/backend/catalogue.json"));
        candidates.add(Paths.get("target/selected-src/backend/catalogue.json"));
        try {
            for (Path path : candidates) {
                if (Files.isRegularFile(path)) {
                    try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                        return new Gson().fromJson(reader, Catalogue.class);
                    }
                }
            }
            InputStream in = Catalogue.class.getResourceAsStream("catalogue.json");
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return new Gson().fromJson(reader, Catalogue.class);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read its data file", e);
        }
        throw new IllegalStateException("backend stand-in: no data file (" + candidates + ")");
    }

    public Topic topic(long id) {
        return topics.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    public Author author(long id) {
        return authors.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    public Podcast podcast(long id) {
        return podcasts.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    public Episode episode(long id) {
        return episodes.stream().filter(e -> e.id == id).findFirst().orElse(null);
    }

    public Radio radio(long id) {
        return radios.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    /** A podcast's episodes, newest first. */
    public List<Episode> episodesOf(long podcastId) {
        return episodes.stream().filter(e -> e.podcast == podcastId).sorted(NEWEST_FIRST).collect(Collectors.toList());
    }

    /** The newest episode of a podcast, or null. */
    public Episode latest(long podcastId) {
        List<Episode> list = episodesOf(podcastId);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Episode> newestEpisodes() {
        return episodes.stream().sorted(NEWEST_FIRST).collect(Collectors.toList());
    }

    public List<Podcast> podcastsOfTopic(long topicId) {
        return podcasts.stream().filter(p -> p.topic == topicId).collect(Collectors.toList());
    }

    /** Podcasts whose name, description, author or topic holds every word of the query. */
    public List<Podcast> searchPodcasts(String query) {
        return podcasts.stream().filter(p -> matches(query, p.name, p.description, authorName(p.author), topicTitle(p.topic)))
                .collect(Collectors.toList());
    }

    /** Episodes whose title, description or podcast name holds every word of the query. */
    public List<Episode> searchEpisodes(String query) {
        return newestEpisodes().stream().filter(e -> {
            Podcast p = podcast(e.podcast);
            return matches(query, e.title, e.description, p == null ? "" : p.name);
        }).collect(Collectors.toList());
    }

    public List<Radio> searchRadios(String query) {
        return radios.stream().filter(r -> matches(query, r.name, r.description, topicTitle(r.topic)))
                .collect(Collectors.toList());
    }

    String authorName(long id) {
        Author a = author(id);
        return a == null ? "" : a.name;
    }

    String topicTitle(long id) {
        Topic t = topic(id);
        return t == null ? "" : t.title;
    }

    /** Whether the texts hold every word of the query, each as a whole word (a part of one, "partic", finds nothing). */
    static boolean matches(String query, String... texts) {
        if (query == null || query.isBlank()) return true;
        String all = " " + String.join(" ", texts).toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ") + " ";
        for (String word : query.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim().split(" ")) {
            if (!all.contains(" " + word + " ")) return false;
        }
        return true;
    }

    static final Comparator<Episode> NEWEST_FIRST =
            Comparator.comparing((Episode e) -> e.date).reversed().thenComparing(e -> -e.id);
}
