/*
 * Part of the backend stand-in (see Backend): what clients sent, kept in memory for the life of
 * the server: users and their sessions, and per user subscriptions, likes, listen-later and
 * history lists, favourite radios, playlists, comments, bookmarks and push tokens.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    /** The play events received (setAudioEvents), as sent (each names its session), in arrival order. */
    public final List<com.google.gson.JsonObject> events = java.util.Collections.synchronizedList(new ArrayList<>());

    public static final class User {
        public final long id;
        public String name;
        public String email;
        public String password;
        public boolean anonymous;
        public boolean validated;
        public long countryId;
        /** podcast id -> subscription id, in subscribing order. */
        public final Map<Long, Long> subscriptions = new LinkedHashMap<>();
        /** Subscriptions (by subscription id) whose new episodes are not notified. */
        public final Set<Long> muted = new LinkedHashSet<>();
        /** Episodes marked read, per subscription listing. */
        public final Set<Long> read = new LinkedHashSet<>();
        public final Set<Long> likes = new LinkedHashSet<>();
        public final Set<Long> pending = new LinkedHashSet<>();
        public final Set<Long> history = new LinkedHashSet<>();
        public final Set<Long> favouriteRadios = new LinkedHashSet<>();
        /** push token id -> token. */
        public final Map<Long, String> tokens = new LinkedHashMap<>();
        public final Map<String, String> settings = new LinkedHashMap<>();
        /** Where the user stopped: audio id -> {second, updated_at}, in update order. */
        public final Map<Long, long[]> positions = new LinkedHashMap<>();
        /** Favourite topics (suggestion sources of type CATEGORY). */
        public final Set<Long> topics = new LinkedHashSet<>();
        /** The A/B test groups the user is in (init data's amplitudeTest). */
        public List<Map<String, String>> amplitudeTest = new ArrayList<>();

        User(long id) {
            this.id = id;
        }
    }

    public static final class Playlist {
        public final long id;
        public final long owner;
        public String name;
        public String description;
        public int shareMode;
        public int privacy;
        /** The list's items in order: {item id, audio id}. */
        public final List<long[]> items = new ArrayList<>();
        public final Set<Long> followers = new LinkedHashSet<>();
        public long updated = System.currentTimeMillis() / 1000;

        Playlist(long id, long owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    public static final class Comment {
        public final long id;
        public final long audio;
        public final long user;
        public final String text;
        public final long time;
        public final String type;
        public final long parent;

        Comment(long id, long audio, long user, String text, long time, String type, long parent) {
            this.id = id;
            this.audio = audio;
            this.user = user;
            this.text = text;
            this.time = time;
            this.type = type;
            this.parent = parent;
        }
    }

    public static final class Bookmark {
        public final long id;
        public final long audio;
        public final long user;
        public long position;
        public String text;
        public long time = System.currentTimeMillis();

        Bookmark(long id, long audio, long user) {
            this.id = id;
            this.audio = audio;
            this.user = user;
        }
    }

    private final AtomicLong ids = new AtomicLong(900_000);
    private final AtomicLong sessions = new AtomicLong(5_000_000);
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Long> sessionUser = new LinkedHashMap<>();
    public final Map<Long, Playlist> playlists = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final Map<Long, Bookmark> bookmarks = new LinkedHashMap<>();
    /** Redeemed gift card code -> the user who redeemed it. */
    public final Map<String, Long> redeemed = new LinkedHashMap<>();

    Store(Catalogue catalogue) {
        for (Catalogue.Account account : catalogue.accounts) {
            User user = newUser();
            user.anonymous = false;
            user.validated = true;
            user.email = account.email;
            user.name = account.name;
            user.password = account.password;
            user.amplitudeTest = account.amplitudeTest;
        }
    }

    public synchronized Playlist newPlaylist(User owner) {
        Playlist p = new Playlist(newId(), owner.id);
        playlists.put(p.id, p);
        return p;
    }

    public synchronized Comment newComment(long object, User user, String text, String type, long parent) {
        Comment c = new Comment(newId(), object, user.id, text, System.currentTimeMillis(), type, parent);
        comments.add(c);
        return c;
    }

    public synchronized Bookmark newBookmark(long audio, User user) {
        Bookmark b = new Bookmark(newId(), audio, user.id);
        bookmarks.put(b.id, b);
        return b;
    }

    public synchronized void setPosition(User user, long audio, int second, long updatedAt) {
        user.positions.remove(audio);
        user.positions.put(audio, new long[] {second, updatedAt});
        user.history.remove(audio);
        user.history.add(audio);
    }

    public long newId() {
        return ids.incrementAndGet();
    }

    /** A new user (anonymous until given an email). */
    public synchronized User newUser() {
        User user = new User(newId());
        user.anonymous = true;
        user.name = "Listener " + user.id;
        users.put(user.id, user);
        return user;
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    public synchronized User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    /** Opens a session for the user and returns its number. */
    public synchronized long openSession(User user) {
        long session = sessions.incrementAndGet();
        sessionUser.put(session, user.id);
        return session;
    }

    /** The user of a session; null for an unknown one. */
    public synchronized User userOfSession(long session) {
        Long id = sessionUser.get(session);
        return id == null ? null : users.get(id);
    }

    /**
     * The user of the request's session. A session the server never gave out (the app's first
     * calls, before it registers) gets an anonymous user of its own, so its writes are kept too.
     */
    public synchronized User caller(Request request) {
        long session = request.session();
        User user = userOfSession(session);
        if (user == null) {
            user = newUser();
            sessionUser.put(session, user.id);
        }
        return user;
    }

    /** How many users subscribe to the podcast. */
    public synchronized int subscribers(long podcastId) {
        return (int) users.values().stream().filter(u -> u.subscriptions.containsKey(podcastId)).count();
    }

    /** How many users like the episode. */
    public synchronized int likes(long audioId) {
        return (int) users.values().stream().filter(u -> u.likes.contains(audioId)).count();
    }

    public synchronized int commentCount(long audioId) {
        return (int) comments.stream().filter(c -> c.audio == audioId).count();
    }
}
