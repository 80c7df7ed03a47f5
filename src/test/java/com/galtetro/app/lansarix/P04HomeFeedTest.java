package com.galtetro.app.lansarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import com.galtetro.app.lansarix.data.api.LansaRixApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import config.ApiEndpoints;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Home feed (job 2): the app's home page API reads the sections the backend built from its catalogue. */
public class P04HomeFeedTest {

  private Backend backend;
  private LansaRixApi api;

  @Before
  public void start() {
    backend = Backend.start().useAsApi();
    api = new Retrofit.Builder().baseUrl(ApiEndpoints.INSTANCE.getEND_POINT_V_CORE()).build().create(LansaRixApi.class);
  }

  @After
  public void stop() {
    backend.stop();
  }

  private JsonObject page(int n) throws Exception {
    Response<ResponseBody> response = api.getLansaRixCall(n, 77).execute();
    return JsonParser.parseString(response.body().string()).getAsJsonObject();
  }

  @Test
  public void firstPageShowsTheNewestEpisodes() throws Exception {
    JsonObject data = page(1).getAsJsonObject("data");
    assertEquals(1, data.get("page").getAsInt());
    JsonArray sections = data.getAsJsonArray("sections");
    JsonObject newest = null;
    for (int i = 0; i < sections.size(); i++) {
      JsonObject s = sections.get(i).getAsJsonObject();
      if (s.get("id").getAsString().equals("new")) newest = s;
    }
    String title = newest.getAsJsonArray("contents").get(0).getAsJsonObject().getAsJsonObject("item").get("title").getAsString();
    assertEquals(backend.catalogue().newestEpisodes().get(0).title, title);
  }

  @Test
  public void laterPagesHoldTopicsAndAPageBeyondTheLastIsAnError() throws Exception {
    JsonObject data = page(2).getAsJsonObject("data");
    assertTrue(data.getAsJsonArray("sections").get(0).getAsJsonObject().get("id").getAsString().startsWith("topic-"));
    int last = data.get("last").getAsInt();
    JsonObject beyond = page(last + 1);
    assertFalse(beyond.has("data"));
    assertEquals("error", beyond.get("stat").getAsString());
  }
}
