/*
 * Part of the backend stand-in (see Backend): one request, with the query and form fields
 * merged, the API version taken off the path, and the caller's session.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    private static final List<String> VERSIONS = Arrays.asList("1-2", "1-3", "1-4", "core", "events", "welredor");

    private final String method;
    private final String uri;
    private final String version;
    private final String path;
    private final Map<String, String> params;
    private final String body;
    private Map<String, String> pathVars = Collections.emptyMap();
    private Headers headers = new Headers();

    Request(String method, String uri, String version, String path, Map<String, String> params, String body) {
        this.method = method;
        this.uri = uri;
        this.version = version;
        this.path = path;
        this.params = params;
        this.body = body;
    }

    static Request of(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        String rest = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        String version = "";
        int slash = rest.indexOf('/');
        String first = slash < 0 ? rest : rest.substring(0, slash);
        if (VERSIONS.contains(first)) {
            version = first;
            rest = slash < 0 ? "" : rest.substring(slash + 1);
        }
        if (rest.endsWith("/")) rest = rest.substring(0, rest.length() - 1);
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String body = "";
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, params);
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(), version,
                decode(rest), params, body);
        request.headers = exchange.getRequestHeaders();
        return request;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(key, value);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public String method() {
        return method;
    }

    public String uri() {
        return uri;
    }

    /** "", "1-2", "1-3", "1-4", "core", "events" or "welredor". */
    public String version() {
        return version;
    }

    /** The path without the leading "/", the version and a trailing "/". */
    public String path() {
        return path;
    }

    public String body() {
        return body;
    }

    /** The body as JSON (for @Body requests). */
    public JsonElement json() {
        return body.isEmpty() ? null : JsonParser.parseString(body);
    }

    /** A request header (any case); null when absent. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** A query or form field; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public long longParam(String name, long fallback) {
        try {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int intParam(String name, int fallback) {
        return (int) longParam(name, fallback);
    }

    public boolean has(String name) {
        String value = params.get(name);
        return value != null && !value.isEmpty();
    }

    /** A {name} part of a REST route. */
    public String pathVar(String name) {
        return pathVars.get(name);
    }

    void setPathVars(Map<String, String> vars) {
        this.pathVars = vars;
    }

    /** The caller's session number (0 when none). */
    public long session() {
        return longParam("session", 0);
    }

    /** 1-based page ("page" 0 or absent is the first). */
    public int page() {
        return Math.max(1, intParam("page", 1));
    }

    /** Page size: "limit" or "numByPage", else the fallback. */
    public int limit(int fallback) {
        int limit = intParam("limit", intParam("numByPage", fallback));
        return limit > 0 ? limit : fallback;
    }

    /** The ids of a comma-separated field, e.g. audiolist=5,9,2. */
    public long[] ids(String name) {
        String value = params.get(name);
        if (value == null || value.isBlank()) return new long[0];
        return Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .mapToLong(s -> {
                    try {
                        return Long.parseLong(s);
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }).filter(id -> id >= 0).toArray();
    }
}
