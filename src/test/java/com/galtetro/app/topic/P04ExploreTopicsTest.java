package com.galtetro.app.topic;

import static org.junit.Assert.assertEquals;

import backend.Backend;
import com.galtetro.app.topic.data.api.ExploreTopicApi;
import com.galtetro.app.topic.data.model.ExploreTopicDto;
import com.galtetro.core.navigation.data.model.NavigationType;
import com.google.gson.Gson;
import config.ApiEndpoints;
import explore.ExploreTopicsResponse;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Explore (job 3): the explore grid lists the backend's topics, in their order, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class P04ExploreTopicsTest {

  private Backend backend;

  @Before
  public void start() {
    backend = Backend.start().useAsApi();
  }

  @After
  public void stop() {
    backend.stop();
  }

  @Test
  public void exploreListsTopics() {
    ExploreTopicApi api = new Retrofit.Builder().baseUrl(ApiEndpoints.INSTANCE.getEND_POINT_V4())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(ExploreTopicApi.class);
    List<ExploreTopicDto> topics = api.getExploreTopics(77).blockingGet().getSection();
    assertEquals(backend.catalogue().topics.size(), topics.size());
    assertEquals("Science", topics.get(0).getTitle());
    assertEquals(NavigationType.DEEPLINK, topics.get(0).getNavigationOrDefault().getNavigationType());
  }

  @Test
  public void aTopicWithoutActionOpensNothing() {
    ExploreTopicsResponse answer = new Gson().fromJson("{\"section\":[{\"title\":\"Misc\"}]}", ExploreTopicsResponse.class);
    ExploreTopicDto topic = answer.getSection().get(0);
    assertEquals(NavigationType.NONE, topic.getNavigationOrDefault().getNavigationType());
    assertEquals("", topic.getNavigationOrDefault().getUri());
  }
}
