/*
 * Named analytics areas as plain constants, with no fields or behaviour beyond each constant's
 * name and ordinal.
 */
package com.galtetro.app.model;

public enum Analytics {
  AUDIO,
  PODCAST,
  RADIO,
  PLAYLIST,
  INVITE,
  HOME_USAGE_TRACKING_V2,
  FAILS,
  FAN_SUBSCRIPTIONS,
  SIGN_UP,
  SEARCH,
  STORIES,
  DAILY_MIX,
  TUTORIAL,
  CONTEXT,
  EXPLORE,
  FAVORITES,
  ADVERTISING,
  SURPRISEME,
  SETTINGS,
  PUSHES,
  DYNAMIC_LANDING
}
