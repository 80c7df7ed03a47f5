/*
 * Sets the four collaborators of VastSmallBannerView: the ads handler, the player manager, the
 * banner-saving use case and user preferences. Each is set by a single unchecked field assignment.
 */
package com.galtetro.app.ui.player.widget;

import app.di4.AdsHandler;
import com.galtetro.app.model.vast.domain.SaveSmallBannerUseCase;
import com.galtetro.core.user.UserPreferences;
import app.playback3.PlayerManager;


public final class VastSmallBannerViewMembersInjector {
  public static void injectAdsHandler(VastSmallBannerView instance,
      AdsHandler adsHandler) {
    instance.adsHandler = adsHandler;
  }

  public static void injectPlayerManager(VastSmallBannerView instance,
      PlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  /**
   * The SaveSmallBannerUseCase arrives as saveBannerUseCase but is stored in
   * saveSmallBannerUseCase. The UserPreferences below goes to userPrefs.
   */
  public static void injectSaveBannerUseCase(VastSmallBannerView instance,
      SaveSmallBannerUseCase saveBannerUseCase) {
    instance.saveSmallBannerUseCase = saveBannerUseCase;
  }

  public static void injectUserPreferences(VastSmallBannerView instance,
      UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
