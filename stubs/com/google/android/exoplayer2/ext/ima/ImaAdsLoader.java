/*
 * Stand-in for ExoPlayer's IMA extension ImaAdsLoader (extension-ima is not served; own code).
 * No ad is ever served: start() reports an ad playback state with no ad groups, so the content
 * plays at once. The builder keeps the listeners and companion slots the app hands over.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import androidx.annotation.Nullable;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.util.Collection;

public final class ImaAdsLoader implements AdsLoader {

  public static final class Builder {
    private final Context context;
    @Nullable private AdEvent.AdEventListener adEventListener;
    @Nullable private AdErrorEvent.AdErrorListener adErrorListener;
    @Nullable private Collection<CompanionAdSlot> companionAdSlots;
    private boolean playAdBeforeStartPosition = true;

    public Builder(Context context) {
      this.context = context.getApplicationContext();
    }

    public Builder setAdEventListener(AdEvent.AdEventListener listener) {
      this.adEventListener = listener;
      return this;
    }

    public Builder setAdErrorListener(AdErrorEvent.AdErrorListener listener) {
      this.adErrorListener = listener;
      return this;
    }

    public Builder setCompanionAdSlots(Collection<CompanionAdSlot> slots) {
      this.companionAdSlots = slots;
      return this;
    }

    public Builder setPlayAdBeforeStartPosition(boolean playAdBeforeStartPosition) {
      this.playAdBeforeStartPosition = playAdBeforeStartPosition;
      return this;
    }

    public ImaAdsLoader build() {
      return new ImaAdsLoader(this);
    }
  }

  private final Builder config;
  @Nullable private Player player;

  private ImaAdsLoader(Builder config) {
    this.config = config;
  }

  @Override
  public void setPlayer(@Nullable Player player) {
    this.player = player;
  }

  @Nullable
  public Player getPlayer() {
    return player;
  }

  @Override
  public void release() {
    player = null;
  }

  @Override
  public void setSupportedContentTypes(int... contentTypes) {}

  @Override
  public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
      AdViewProvider adViewProvider, EventListener eventListener) {
    // No ad is served: an ad playback state without ad groups lets the content start.
    eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
  }

  @Override
  public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {}

  @Override
  public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {}

  @Override
  public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
      IOException exception) {}
}
