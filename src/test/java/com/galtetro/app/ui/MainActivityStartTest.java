package com.galtetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.WithBackend;
import com.galtetro.app.R;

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
}
