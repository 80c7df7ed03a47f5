package com.galtetro.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.user.LoginResult2;
import com.galtetro.core.user.model.UserSkill;
import com.google.gson.Gson;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The purchase and skill flags that the signed-in user's answer sets. */
@RunWith(RobolectricTestRunner.class)
public class UserPreferencesFlagsTest {
  private final Gson gson = new Gson();
  private final UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication(), gson);

  @Test
  public void aNewUserHasPaidForNothing() {
    // Purchase checks (job): a new user has paid for nothing.
    assertFalse(prefs.isPremiumPurchased());
    assertFalse(prefs.getHasProContract());
    assertFalse(prefs.hasSkill(UserSkill.ADS_FREE));
  }

  @Test
  public void theLoginAnswerSetsPurchaseAndSkillsAndTellsObservers() {
    // Login and purchase checks (jobs): the login answer sets purchases and skills and tells observers.
    TestSubscriber<UserPreferences.UserPreferencesChange> changes =
        UserPreferences.Companion.observeChange(UserPreferences.UserPreferencesChange.PREF_PREMIUM).test();
    LoginResult2 user = gson.fromJson(
        "{\"id\":7,\"name\":\"ana\",\"session\":99,\"plusPurchased\":true,\"hasProContract\":false,"
            + "\"skills\":{\"adsfree\":true}}", LoginResult2.class);
    user.storeUserPrefs(prefs);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(7L, prefs.getId());
    assertTrue(prefs.isPlusPurchased());
    // A purchase makes a pro contract even when the answer says there is none.
    assertTrue(prefs.getHasProContract());
    assertTrue(prefs.hasSkill(UserSkill.ADS_FREE));
    assertFalse(prefs.hasSkill(UserSkill.CAR_MODE));
    changes.assertValue(UserPreferences.UserPreferencesChange.PREF_PREMIUM);
  }
}
