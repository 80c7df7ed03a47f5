package com.galtetro.app.topic;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import api.ExploreTopicRepository;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.WithBackend;
import com.galtetro.app.topic.data.model.Category;
import com.galtetro.app.topic.data.model.ExploreTopicDto;
import com.galtetro.core.navigation.data.model.NavigationType;
import com.google.gson.Gson;
import explore.ExploreTopicsResponse;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Explore (job): the explore grid lists the backend's topics, in their order, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTopicsTest extends WithBackend {

  @Test
  public void exploreListsTopics() {
    // Job: the topics that the explore grid's repository, as the app's graph builds it, hands the grid.
    GaltetroApplication app = (GaltetroApplication) RuntimeEnvironment.getApplication();
    List<ExploreTopicDto> topics = app.getAppGraph().get(ExploreTopicRepository.class, app).fetchExploreTopics().blockingGet();
    assertEquals(backend.catalogue().topics.size(), topics.size());
    assertEquals("Science", topics.get(0).getTitle());
    assertEquals(NavigationType.DEEPLINK, topics.get(0).getNavigationOrDefault().getNavigationType());
  }

  @Test
  public void aTopicWithoutActionOpensNothing() {
    // Rule: a topic whose answer names no navigation opens nothing.
    ExploreTopicsResponse answer = new Gson().fromJson("{\"section\":[{\"title\":\"Misc\"}]}", ExploreTopicsResponse.class);
    ExploreTopicDto topic = answer.getSection().get(0);
    assertEquals(NavigationType.NONE, topic.getNavigationOrDefault().getNavigationType());
    assertEquals("", topic.getNavigationOrDefault().getUri());
  }

  @Test
  public void aCategoryKeepsItsIdThroughAParcel() {
    // Rule: a category handed to its page in the arguments, as a parcel, reads back with its id.
    Parcel parcel = Parcel.obtain();
    new Category(Category.RANKING_ID, "Ranking").writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    Category back = Category.CREATOR.createFromParcel(parcel);
    assertEquals(Long.valueOf(Category.RANKING_ID), back.getId());
    assertEquals("Ranking", back.getTitle());
  }
}
