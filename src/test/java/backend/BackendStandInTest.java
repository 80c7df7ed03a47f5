package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.galtetro.app.data.analytics.api.AnalyticsApi;
import com.galtetro.app.model.Stat;
import com.galtetro.core.common.model.ApiResponse;

import config.ApiEndpoints;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The backend stand-in, reached through the app's API setting, answers from what clients wrote. */
public class BackendStandInTest {

  private Backend backend;
  private final OkHttpClient http = new OkHttpClient();

  @Before
  public void start() {
    backend = Backend.start().useAsApi();
  }

  @After
  public void stop() {
    backend.stop();
  }

  private String call(String function, String... fields) throws Exception {
    FormBody.Builder form = new FormBody.Builder();
    for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
    Request request = new Request.Builder()
        .url(ApiEndpoints.INSTANCE.getEND_POINT_V4() + "?function=" + function + "&format=json")
        .post(form.build()).build();
    try (Response response = http.newCall(request).execute()) {
      return response.body().string();
    }
  }

  @Test
  public void subscribingChangesTheSubscriptionList() throws Exception {
    assertEquals(0, JsonParser.parseString(call("getSuscriptions", "session", "77")).getAsJsonArray().size());

    JsonObject added = JsonParser.parseString(call("addSuscription", "session", "77", "idPodcast", "1005")).getAsJsonObject();
    assertEquals("ok", added.get("stat").getAsString());

    JsonArray list = JsonParser.parseString(call("getSuscriptions", "session", "77")).getAsJsonArray();
    assertEquals(1, list.size());
    JsonObject podcast = list.get(0).getAsJsonObject().getAsJsonObject("podcast");
    assertEquals("Byte Sized", podcast.get("name").getAsString());
    assertEquals(1, podcast.get("numsuscriptions").getAsInt());
    assertTrue(podcast.get("imagemd").getAsString().startsWith(backend.url()));
  }

  @Test
  public void unknownPodcastAnswersTheErrorModel() throws Exception {
    JsonObject answer = JsonParser.parseString(call("addSuscription", "session", "77", "idPodcast", "999")).getAsJsonObject();
    assertEquals("error", answer.get("stat").getAsString());
    assertEquals("unknown_podcast", answer.get("errorcode").getAsString());
  }

  @Test
  public void theAppsOwnInterfaceReadsItsAnswer() throws Exception {
    AnalyticsApi api = new Retrofit.Builder().baseUrl(ApiEndpoints.INSTANCE.getEND_POINT_V4())
        .addConverterFactory(GsonConverterFactory.create()).build().create(AnalyticsApi.class);
    ApiResponse answer = api.setAttribution(77, Map.of("network", "Organic")).execute().body();
    assertEquals(Stat.OK, answer.getStat());
  }
}
