/*
 * Stand-in for the app's backend (the real API server is not available): a small HTTP server on
 * 127.0.0.1 that answers the RPC API (`?function=NAME&format=json`, fields in the query or a form
 * body, a `session`), its versioned paths (/1-2/, /1-3/, /1-4/), the REST paths under /core/ and
 * /events/, and serves the audio and images its answers link to. Each function works on the
 * catalogue of the data file beside it (catalogue.json) and on what clients sent (Store).
 * Functions live in one file per area (StartFunctions, HomeFunctions, ...), listed in AREAS.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    /** System property: the port to listen on (0 or unset: a free one, then kept for this JVM). */
    public static final String PORT_SETTING = "galtetro.backend.port";
    /** System property: the app's API host setting (read by config.ApiEndpoints). */
    public static final String API_SETTING = "galtetro.api";
    /** System property: the app's web host setting (read by storage.AppUrls). */
    public static final String WEB_SETTING = "galtetro.web";
    /** System property: the data file (default stubs/backend/catalogue.json). */
    public static final String DATA_SETTING = "galtetro.backend.data";

    /** One per area; each adds its functions and routes. Add a line for a new area file. */
    private static Area[] areas() {
        return new Area[] {
                new StartFunctions(),
                new LoginFunctions(),
                new HomeFunctions(),
                new PodcastFunctions(),
                new SearchFunctions(),
                new SubscriptionFunctions(),
                new RadioFunctions(),
                new TopicFunctions(),
                new PlaylistFunctions(),
                new CommentFunctions(),
                new BookmarkFunctions(),
                new ListeningFunctions(),
                new ExploreFunctions(),
                new GiftCardFunctions(),
                new EventFunctions(),
                new SurpriseFunctions(),
                new DataFunctions(),
                new DiscoverFunctions(),
                new CommunityFunctions(),
                new AdFunctions(),
                new SupportFunctions(),
                new ContractFunctions(),
        };
    }

    /** A function or route: answers a request with a JsonElement, a Reply, or null (an empty "ok"). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** The functions of one area. */
    public interface Area {
        void register(Backend backend);
    }

    private final Map<String, Handler> functions = new LinkedHashMap<>();
    /** Which area added each function. */
    private final Map<String, String> owners = new LinkedHashMap<>();
    private String registering;
    private final List<Route> routes = new ArrayList<>();
    private final Catalogue catalogue;
    private final Store store;
    private final Shapes shapes;
    private HttpServer server;
    private int port;
    private boolean reachable = true;
    private ExecutorService executor;
    private volatile boolean logging = Boolean.getBoolean("galtetro.backend.log");

    private Backend(Catalogue catalogue) {
        this.catalogue = catalogue;
        this.store = new Store(catalogue);
        this.shapes = new Shapes(this);
        for (Area area : areas()) {
            registering = area.getClass().getSimpleName();
            area.register(this);
        }
    }

    public static Backend start() {
        return start(Integer.getInteger(PORT_SETTING, 0));
    }

    public static Backend start(int port) {
        Backend backend = new Backend(Catalogue.load(System.getProperty(DATA_SETTING)));
        try {
            backend.listen(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot listen on port " + port, e);
        }
        System.setProperty(PORT_SETTING, String.valueOf(backend.port()));
        return backend;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = server.getAddress().getPort();
        // A thread per exchange: a stream that a player holds open keeps its thread, as a server's connection does.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Points the app's API setting, and its web host setting (the payment pages), at this server (undone by stop()). */
    public Backend useAsApi() {
        System.setProperty(API_SETTING, url());
        System.setProperty(WEB_SETTING, url());
        return this;
    }

    public void stop() {
        if (url().equals(System.getProperty(API_SETTING))) System.clearProperty(API_SETTING);
        if (url().equals(System.getProperty(WEB_SETTING))) System.clearProperty(WEB_SETTING);
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() {
        return port;
    }

    /**
     * The device's network, off (false) or back (true): while off the server stops listening and closes
     * the connections it holds, so each connection of a client is refused, as with no network; back, it
     * listens on the same port again, with the data it kept.
     */
    public void setReachable(boolean reachable) {
        if (reachable == this.reachable) return;
        this.reachable = reachable;
        if (!reachable) server.stop(0);
        else try {
            listen(port);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/": the value for the app's API setting (config.ApiEndpoints). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    /** A test's own call: makes CODE a valid gift code for PRODUCT ("premium" or "plus"). Nothing else adds one. */
    public void addGiftCard(String code, String product, int months) {
        Catalogue.GiftCard card = new Catalogue.GiftCard();
        card.code = code;
        card.product = product;
        card.months = months;
        catalogue.giftCards.add(card);
    }

    public Store store() {
        return store;
    }

    public Shapes shapes() {
        return shapes;
    }

    /** Prints each request and the size of its answer to stderr. */
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** Adds an RPC function, `?function=name`. */
    public void function(String name, Handler handler) {
        if (functions.putIfAbsent(name, handler) != null) {
            throw new IllegalStateException("backend stand-in: function " + name + " added twice (by "
                    + owners.get(name) + " and " + registering + ")");
        }
        owners.put(name, registering);
    }

    /** Adds a REST route: method and a path pattern with {name} parts, e.g. "home/content/page/{n}". */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = Request.of(exchange);
            reply = answer(request);
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            reply = Reply.json(500, Shapes.error("server_error"));
        }
        if (logging) {
            System.err.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " -> " + reply.status + " (" + reply.body.length + " bytes)");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.location != null) exchange.getResponseHeaders().set("Location", reply.location);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply answer(Request request) throws Exception {
        String path = request.path();
        if (path.startsWith("media/")) return Media.serve(path.substring("media/".length()), catalogue);
        // An episode's link (Shapes.link): its page redirects to the audio.
        if (path.matches("audio_\\d+")) return Reply.redirect(shapes.audioFile(Long.parseLong(path.substring("audio_".length()))));
        String function = request.param("function");
        if (function != null) {
            Handler handler = functions.get(function);
            if (handler == null) {
                System.err.println("backend stand-in: no function " + function + " (" + request.uri() + ")");
                return Reply.json(404, Shapes.error("unknown_function"));
            }
            synchronized (store) {
                return toReply(handler.handle(request));
            }
        }
        for (Route route : routes) {
            Map<String, String> vars = route.match(request.method(), path);
            if (vars != null) {
                request.setPathVars(vars);
                synchronized (store) {
                    return toReply(route.handler.handle(request));
                }
            }
        }
        System.err.println("backend stand-in: no route " + request.method() + " " + request.uri());
        return Reply.json(404, Shapes.error("not_found"));
    }

    private static Reply toReply(Object answer) {
        if (answer instanceof Reply) return (Reply) answer;
        if (answer == null) return Reply.json(200, Shapes.ok());
        return Reply.json(200, (JsonElement) answer);
    }

    /** An HTTP answer. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        /** The Location header of a redirect, else null. */
        final String location;

        public Reply(int status, String contentType, byte[] body) {
            this(status, contentType, body, null);
        }

        private Reply(int status, String contentType, byte[] body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }

        /** A redirect (302) to [url]. */
        public static Reply redirect(String url) {
            return new Reply(302, "text/plain", new byte[0], url);
        }

        public static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** An "error" answer of the API's error model with HTTP 200, as the API sends it. */
        public static Reply error(String errorcode) {
            return json(200, Shapes.error(errorcode));
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String path) {
            if (!this.method.equals(method)) return null;
            String[] given = path.split("/");
            if (given.length != parts.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), given[i]);
                } else if (!parts[i].equals(given[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    static JsonObject object() {
        return new JsonObject();
    }
}
