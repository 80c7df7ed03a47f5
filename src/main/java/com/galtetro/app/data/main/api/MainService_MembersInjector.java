/*
 * Static setters that assign MainService's injected fields directly; this works because those
 * fields have package access and this class is in the same package.
 */
package com.galtetro.app.data.main.api;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;


public final class MainService_MembersInjector {
  public static void injectAppPrefs(MainService instance, AppPreferences appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectUserPrefs(MainService instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  public static void injectPrefs(MainService instance, UserPreferences prefs) {
    instance.prefs = prefs;
  }
}
