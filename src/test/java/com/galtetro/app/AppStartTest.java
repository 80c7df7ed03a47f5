package com.galtetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.login.activity.LoginMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends WithBackend {
  @Test
  public void appStartsAndShowsMainScreen() {
    // Start (job): the launcher is the login screen (its start opens the main screen); the main
    // screen shows its sections.
    GaltetroApplication app = (GaltetroApplication) RuntimeEnvironment.getApplication();
    assertSame(app, GaltetroApplication.getInstance());
    assertEquals(LoginMainActivity.class.getName(),
        app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNotNull(activity.findViewById(R.id.content_frame));
    assertSame(activity, MainActivity.getInstance());

    // The splash closes and uncovers the main screen with its bottom navigation.
    // The init data that closes it comes from the backend in real time: the app runs until it is gone.
    TestScreensKt.waitFor(60, 200, () -> !activity.isSplashVisible());
    assertFalse(activity.isSplashVisible());
    BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
    assertEquals(View.VISIBLE, navigation.getVisibility());
    assertEquals(4, navigation.getMenu().size());
    assertEquals(R.id.menu_home, navigation.getSelectedItemId());

    // The bottom navigation switches the section.
    activity.findViewById(R.id.menu_explore).performClick();
    assertEquals(R.id.menu_explore, activity.getSelectedItem());
    assertEquals("Explore", activity.mToolbar.getTitle().toString());
  }
}
