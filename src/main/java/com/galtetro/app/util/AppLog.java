/*
 * Static logging front end. Error messages go to Android's error log, optionally with an
 * exception, while both debug methods have empty bodies and write nothing.
 */
package com.galtetro.app.util;

import android.util.Log;

public class AppLog
{
  private static boolean debugEnabled = false;

  public static void setDebugEnabled(boolean debug)
  {
    debugEnabled = debug;
  }

  /**
   * Null messages are dropped silently, and everything is tagged "galteTro".
   */
  public static void error(String message)
  {
    if (message == null)
      return;
    Log.e("galteTro", message);
  }

  public static void errorWithException(String message, Exception ex) {
    // A null message returns before Log.e, even when an exception is given.
    if (message == null)
      return;
    Log.e("galteTro", message, ex);
  }

  public static void debug(String message)
  {
  }

  public static void debugWithException(String message, Exception ex)
  {
  }
}
