package app.net.http;

/** What an {@link HttpGetRequest} got back: the HTTP status code and the body text (null when there was none). */
public final class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
