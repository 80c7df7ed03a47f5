package com.galtetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.WithBackend;
import com.galtetro.app.R;
import com.galtetro.app.interfaces.AudioListAdapter;
import com.galtetro.app.ui.presenter.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules of the main screen's start: where a launch intent leads, and the app's open state. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest extends WithBackend {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void splashLaunchIntentRunsItsNavigationAfterTheStart() {
    // Start (job), rule: the splash's launch intent runs its navigation once, after the start.
    Intent intent = MainActivity.getSplashLaunchIntent(context, true, new NavigatorGoToMyGaltetro(), true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    assertEquals(R.id.menu_my_content, activity.getSelectedItem());
    // The navigation runs once: the intent no longer carries it.
    assertFalse(activity.getIntent().hasExtra("navigator_strategy"));
  }

  @Test
  public void launchIntentWithMenuIdOpensThatSection() {
    // Start (job), branch: a launch intent naming a menu section opens that section.
    Intent intent = MainActivity.getLaunchIntentWithMenuId(context, R.id.menu_subscription);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    assertEquals(R.id.menu_subscription, activity.getSelectedItem());
  }

  @Test
  public void appIsOpenWhileTheMainScreenExists() {
    // Start (job), rule: the app counts as open while the main screen exists.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(GaltetroApplication.isAppOpened());
    assertFalse(GaltetroApplication.isAppInBackground());
    controller.pause().stop();
    assertTrue(GaltetroApplication.isAppInBackground());
    controller.destroy();
    assertFalse(GaltetroApplication.isAppOpened());
    assertEquals(null, MainActivity.getInstance());
  }

  /** A list whose header title is among its selectable views, as MultiListFragment's docs ask. */
  public static class TitledListFragment extends MultiListFragment {
    TextView title;
    @Override public void onActivityCreated(Bundle savedInstanceState) {
      title = new TextView(getActivity());
      setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[] {"one"}));
      super.onActivityCreated(savedInstanceState);
    }
    @Override protected boolean shouldResetQueue() { return false; }
    @Override protected boolean isMultiChoiceEnabled() { return true; }
    @Override public TextView getTitleView() { return title; }
    @Override public List<View> getSelectableViews() { return Collections.singletonList(title); }
  }

  /** The same for a recycler list. */
  public static class TitledRecyclerFragment extends MultiRecyclerFragment {
    TextView title;
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return title = new TextView(getActivity());
    }
    @Override protected boolean isQueueable() { return false; }
    @Override public AudioListAdapter getAudioAdapter() { return null; }
    @Override public BasePresenter getPresenter() { return null; }
    @Override public void injectDependencies() {}
    @Override public TextView getTitleView() { return title; }
    @Override public List<View> getSelectableViews() { return Collections.singletonList(title); }
  }

  @Test
  public void aHeaderTitleAmongTheSelectableViewsShowsAgainWhenTheSelectionEnds() {
    // Multi-select, rule: a list's header title hides with the selectable views, shows the count, and shows again after.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    TitledListFragment list = new TitledListFragment();
    TitledRecyclerFragment recycler = new TitledRecyclerFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).add(android.R.id.content, recycler).commitNow();
    list.getListView().setItemChecked(0, true);
    assertTrue(list.title.getText().length() > 0);
    list.getListView().setItemChecked(0, false);
    assertEquals(View.VISIBLE, list.title.getVisibility());
    recycler.startActionMode2();
    assertTrue(recycler.title.getText().length() > 0);
    recycler.finishActionMode();
    assertEquals(View.VISIBLE, recycler.title.getVisibility());
  }
}
