/*
 * Mirrors a Badge onto the launcher icon through BadgeUpdater, but only while the badge preference
 * is enabled; otherwise the icon is left untouched.
 */
package com.galtetro.app.util;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Badge;

import badge.BadgeUpdater;

public class BadgeHelper {
  public static void updateBadge(Badge badge)
  {
    AppPreferences preferences = new AppPreferences(GaltetroApplication.appContext);
    if (preferences.isBadgeEnabled())
      if (badge.showBadge())
      {
        int countNotifications = badge.getCount();
        // Caps the count, so 150 notifications show as 99.
        if (countNotifications > 99)
          countNotifications = 99;
        // The old badge is removed before the new count is set.
        clearBadge();
        BadgeUpdater.setBadgeCount(GaltetroApplication.appContext, countNotifications);
      }
      else
      {
        clearBadge();
      }
  }

  public static void clearBadge()
  {
    BadgeUpdater.removeBadge(GaltetroApplication.appContext);
  }
}
