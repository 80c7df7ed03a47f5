/*
 * Performs one HTTPS GET. execute() appends the query map to the base URL, sends headers gathered
 * by addHeader() with 10-second timeouts, and reads the whole body as UTF-8 text into an
 * HttpResponse. Headers must be added before execute() to be sent, and addHeader() returns this so
 * calls can chain. The input stream and the connection are closed in a finally block, even when
 * reading throws.
 */
package app.net.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

public class HttpGetRequest {

    private final String url;
    private final Map<String, String> queryParams;
    private final Map<String, String> requestHeaders;

    public HttpGetRequest (String url, Map<String, String> queryParams) {
        this.url = url;
        this.queryParams = queryParams;
        this.requestHeaders = new HashMap<>();
    }

    /**
     * Joins entries as key=value separated by &, in the map's iteration order, without
     * URL-encoding. A null value gives "key=". For example, {a=1, b=null} gives "a=1&b=", and an
     * empty map gives "".
     */
    private String buildQueryString(Map<String, String> queryParams) {
        StringBuilder result = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = queryParams.entrySet().iterator();
        Map.Entry<String, String> entry;

        // The first entry is written without a separator, so the result never starts with &.
        if (iterator.hasNext()) {
            entry = iterator.next();
            result.append(entry.getKey()).append("=").append(entry.getValue() != null ? entry.getValue() : "");
        }

        while (iterator.hasNext()) {
            entry = iterator.next();
            result.append("&").append(entry.getKey()).append("=").append(entry.getValue() != null ? entry.getValue() : "");
        }

        return result.toString();
    }

    private String appendQueryString(String url, Map<String, String> queryParams) {
        String newUrl = url;
        String queryString = buildQueryString(queryParams);

        // With no parameters the URL is returned unchanged, so no bare "?" is added.
        if (queryString.isEmpty()) {
            return newUrl;
        }

        if (newUrl.contains("?")) {
            // Skips adding & when the URL already ends with one, so "p?x=1&" plus "a=1" gives
            // "p?x=1&a=1".
            if (newUrl.endsWith("&") == false) {
                newUrl += "&";
            }

            newUrl += queryString;
        }
        else {
            newUrl += "?" + queryString;
        }

        return newUrl;
    }

    private String readStream(InputStream stream) throws IOException {
        // Decodes as UTF-8 whatever charset the response declares.
        Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));    // Character stream

        char[] buffer = new char[8192];
        int read;
        StringBuilder result = new StringBuilder();

        // Reads chunks of up to 8192 chars until read() returns -1. Only the count read is
        // appended, because the last chunk usually does not fill the buffer.
        while ( (read = reader.read(buffer) ) != -1) {
            result.append(buffer, 0, read);
        }
        return result.toString();
    }

    public HttpResponse execute() throws IOException {
        String responseBody = null;
        int responseCode;
        InputStream input = null;
        HttpsURLConnection connection = null;

        try {
            String url = appendQueryString(this.url, queryParams);
            Logger.getLogger().i("GET Request URL: " + url);

            // The URL must use https, since the connection is cast to HttpsURLConnection.
            connection = (HttpsURLConnection) new URL(url).openConnection();
            // Both timeouts are 10000 ms, or 10 seconds.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");

            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            connection.connect();
            // For error statuses such as 404, getInputStream() throws an IOException, so execute()
            // propagates it instead of returning an HttpResponse.
            responseCode = connection.getResponseCode();
            input = connection.getInputStream();

            if (input != null) {  // Only if there is response
                responseBody = readStream(input);
            }
        }
        finally {
            // Runs on success and on exception: the stream is closed first, then the connection is
            // released.
            if (input != null) {
                input.close();
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        // Reached only when the try block completes, so responseCode has been assigned.
        return new HttpResponse(responseCode, responseBody);
    }

    /**
     * The headers are kept in a HashMap, so adding the same name again replaces the earlier value.
     */
    public HttpGetRequest addHeader(String name, String value) {
        requestHeaders.put(name, value);
        return this;
    }
}
