/*
 * Stamps every outgoing OkHttp request with the app's User-Agent, locale, country and
 * ISO3-language headers, then logs the request (with its body for POST calls) and the response
 * headers, elapsed time and full body. The response body can be consumed only once, so intercept
 * reads it into a string and returns a rebuilt response that carries the same text.
 */
package com.galtetro.app.api;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.util.AppUtils;
import logging.Logger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Locale.getDefault();
        // header() replaces any value of the same name that the caller already set, so these four
        // headers always carry the values computed here.
        request = request.newBuilder().header("User-Agent", AppUtils.buildUserAgent(GaltetroApplication.getContext())).header("accept-language", AppUtils.getLocaleTag()).header("user-country", AppUtils.getStoredUserValue(GaltetroApplication.getContext())).header("user-lang", AppUtils.getIso3Language()).build();

        long t1 = System.nanoTime();
        String requestLog = String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers());
        String method = request.method();

        if(method.compareToIgnoreCase("post")==0){
            requestLog += " -> "+bodyToString(request);
        }

        Logger.log("Retrofit request\n" + requestLog);

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        String responseLog = String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers());

        // string() reads the whole body into memory and consumes it, which is why the return below
        // wraps bodyString in a new body instead of passing the original response on.
        String bodyString = response.body().string();

        Logger.log("Retrofit response\n" + responseLog + bodyString);

        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), bodyString)).build();
    }

    public static String bodyToString(final Request request){

        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
