/*
 * Connects a PlayerFragment to its layout. The constructor looks up each required view in the
 * given root by id and assigns it to the matching fragment field; unbind releases those
 * references. Lookups go through ButterKnife's Utils, which throws an exception naming the field
 * when a view is missing or, for typed lookups, of the wrong type. unbind may run only once per
 * binding instance; a second call throws.
 */
package com.galtetro.app.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;
import com.galtetro.app.widget.DownloadImageView;
import com.galtetro.app.widget.SleepView;
import com.galtetro.app.widget.SpeedView;

/**
 * Implements ButterKnife's Unbinder so the fragment can drop all its view references with one
 * unbind call.
 */
public class PlayerFragment_ViewBinding implements Unbinder {

  /**
   * The bound fragment; set to null by unbind, which also marks the binding as cleared.
   */
  private PlayerFragment target;

  /**
   * source must be the inflated layout containing every id below. Untyped lookups keep the plain
   * View type, and typed ones are cast to the given class.
   */
  public PlayerFragment_ViewBinding(PlayerFragment target, View source) {
    this.target = target;

    target.mPodcastLayout = Utils.findRequiredView(source, R.id.podcastLayout, "field 'mPodcastLayout'");
    target.mainView = Utils.findRequiredView(source, R.id.player_frame, "field 'mainView'");
    target.mCarModeButton = Utils.findRequiredView(source, R.id.car_mode_button, "field 'mCarModeButton'");
    target.mSubscribeButton = Utils.findRequiredViewAsType(source, R.id.button_suscribe, "field 'mSubscribeButton'", TextView.class);
    target.mProgressView = Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressView'");
    target.mSleepText = Utils.findRequiredViewAsType(source, R.id.sleep_button, "field 'mSleepText'", SleepView.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", TextView.class);
    target.mDurationText = Utils.findRequiredViewAsType(source, R.id.duration_text, "field 'mDurationText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", SeekBar.class);
    target.mPlayPause = Utils.findRequiredViewAsType(source, R.id.play_pause, "field 'mPlayPause'", ImageView.class);
    target.mSpeedButton = Utils.findRequiredViewAsType(source, R.id.speed_button, "field 'mSpeedButton'", SpeedView.class);
    target.mNextTrack = Utils.findRequiredView(source, R.id.next_track, "field 'mNextTrack'");
    target.mPreviousTrack = Utils.findRequiredView(source, R.id.prev_track, "field 'mPreviousTrack'");
    target.mPodcastImage = Utils.findRequiredViewAsType(source, R.id.podcast_image, "field 'mPodcastImage'", ImageView.class);
    target.mDownloadButton = Utils.findRequiredViewAsType(source, R.id.download_button, "field 'mDownloadButton'", DownloadImageView.class);
    target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'mAudioTitle'", TextView.class);
    target.mPodcastTitle = Utils.findRequiredViewAsType(source, R.id.podcast_title, "field 'mPodcastTitle'", TextView.class);
    target.mCompanionWebViewContainer = Utils.findRequiredViewAsType(source, R.id.companion_web_container, "field 'mCompanionWebViewContainer'", ViewGroup.class);
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_admob, "field 'mBannerContainer'", LinearLayout.class);
  }

  /**
   * Clears target first so a repeated call hits the IllegalStateException, then sets every view
   * field to null.
   */
  @Override
  public void unbind() {
    PlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPodcastLayout = null;
    target.mainView = null;
    target.mCarModeButton = null;
    target.mSubscribeButton = null;
    target.mProgressView = null;
    target.mSleepText = null;
    target.mProgressText = null;
    target.mDurationText = null;
    target.mProgressBar = null;
    target.mPlayPause = null;
    target.mSpeedButton = null;
    target.mNextTrack = null;
    target.mPreviousTrack = null;
    target.mPodcastImage = null;
    target.mDownloadButton = null;
    target.mAudioTitle = null;
    target.mPodcastTitle = null;
    target.mCompanionWebViewContainer = null;
    target.mBannerContainer = null;
  }
}
