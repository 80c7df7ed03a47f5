/*
 * Binds each view field of RadioPlayerFragment to its view in the inflated layout, and clears
 * those fields again on unbind. The constructor looks up every ID under the given root and fails,
 * naming the field, when a view is missing or has the wrong type. unbind nulls the same fields and
 * may run only once, because a second call throws once the target has been cleared.
 */
package com.galtetro.app.ui.radio;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;
import com.galtetro.app.widget.SleepView;

public class RadioPlayerFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which treats a null value as bindings already cleared.
   */
  private RadioPlayerFragment target;

  public RadioPlayerFragment_ViewBinding(RadioPlayerFragment target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mPlayerButton = Utils.findRequiredViewAsType(source, R.id.player_button, "field 'mPlayerButton'", ImageView.class);
    target.mCurrentAudioImage = Utils.findRequiredViewAsType(source, R.id.audio_img, "field 'mCurrentAudioImage'", ImageView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mCarButton = Utils.findRequiredView(source, R.id.car_mode_button, "field 'mCarButton'");
    target.mCurrentAudioLayout = Utils.findRequiredView(source, R.id.currentAudioLayout, "field 'mCurrentAudioLayout'");
    target.mSleepView = Utils.findRequiredViewAsType(source, R.id.sleep_button, "field 'mSleepView'", SleepView.class);
    target.mRadioName = Utils.findRequiredViewAsType(source, R.id.radioName, "field 'mRadioName'", TextView.class);
    target.mCurrentAudio = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'mCurrentAudio'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.favouritesList, "field 'mRecyclerView'", RecyclerView.class);
    target.mCompanionWebViewContainer = Utils.findRequiredViewAsType(source, R.id.companion_web_container, "field 'mCompanionWebViewContainer'", ViewGroup.class);
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_admob, "field 'mBannerContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RadioPlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind fails at once instead of touching the
    // fragment again.
    this.target = null;

    target.mImage = null;
    target.mPlayerButton = null;
    target.mCurrentAudioImage = null;
    target.mProgressBar = null;
    target.mCarButton = null;
    target.mCurrentAudioLayout = null;
    target.mSleepView = null;
    target.mRadioName = null;
    target.mCurrentAudio = null;
    target.mRecyclerView = null;
    target.mCompanionWebViewContainer = null;
    target.mBannerContainer = null;
  }
}
