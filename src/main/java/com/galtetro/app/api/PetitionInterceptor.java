/*
 * Adds user-agent, language and country headers to every outgoing request and returns a copy of
 * the response whose body has been read fully into memory. Each header() call replaces any value
 * of that name already on the request.
 */
package com.galtetro.app.api;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PetitionInterceptor implements Interceptor {

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String agentUserId = AppUtils.buildUserAgent(GaltetroApplication.getAppContext());
    Response response = chain.proceed(
        request.newBuilder().header("User-Agent", agentUserId)
            .header("accept-language", AppUtils.getLocaleTag())
            .header("user-country", AppUtils.getStoredUserValue(GaltetroApplication.getAppContext()))
            .header("user-lang", AppUtils.getIso3Language())
            .build());
    // string() consumes and closes the original body, so the response is rebuilt around a new body
    // that holds the same text and content type.
    return response.newBuilder()
        .body(ResponseBody.create(response.body().contentType(), response.body().string()))
        .build();
  }
}
