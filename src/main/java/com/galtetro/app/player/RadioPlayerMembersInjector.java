/*
 * Writes a PlayRadioEvent and an ExecuteCoroutineDelegate into RadioPlayer's urlBuilder and
 * adsTracker fields, which onAdsFinished later uses.
 */
package com.galtetro.app.player;

import app.di.factory.PlayRadioEvent;
import app.playback3.ExecuteCoroutineDelegate;


public final class RadioPlayerMembersInjector {
  public static void injectUrlBuilder(RadioPlayer instance, PlayRadioEvent urlBuilder) {
    instance.urlBuilder = urlBuilder;
  }

  public static void injectAdsTracker(RadioPlayer instance, ExecuteCoroutineDelegate adsTracker) {
    instance.adsTracker = adsTracker;
  }
}
