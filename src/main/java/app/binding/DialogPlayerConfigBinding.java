/*
 * Binds the views of the dialog_player_config layout, whose root is a LinearLayout holding two
 * seek bars, a switch, two buttons and several text views and containers. inflate builds that
 * layout and hands its root to bind, and bind can also take a root inflated elsewhere. bind finds
 * each of the thirteen required children beneath the root in field order. It throws naming the
 * first one absent, or otherwise returns an instance with every field set and final.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

public final class DialogPlayerConfigBinding implements ViewBinding {
  /**
   * Cast to LinearLayout only in the constructor call at the end of bind, so a root of another
   * class passes every lookup and then fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final AppCompatTextView baseMinutes;

  public final MaterialButton cancelButton;

  public final LinearLayout llVoiceBoost;

  public final AppCompatTextView maxMinutes;

  public final AppCompatSeekBar playbackSeek;

  public final RelativeLayout rlVoiceBoost;

  /**
   * The platform Switch class; a view with this id whose class is neither Switch nor a subclass of
   * it fails the assignment in bind.
   */
  public final Switch sVoiceBoost;

  public final MaterialButton saveButton;

  public final AppCompatTextView shutdownIndicator;

  public final AppCompatSeekBar shutdownSeek;

  public final LinearLayout speedContainer;

  public final AppCompatTextView speedIndicator;

  /**
   * Declared as plain View, so any view class with this id satisfies bind.
   */
  public final View vDisableVoiceBoost;

  /**
   * Private, so instances come only from bind once all thirteen views have been found.
   */
  private DialogPlayerConfigBinding(LinearLayout rootView, AppCompatTextView baseMinutes,
      MaterialButton cancelButton, LinearLayout llVoiceBoost, AppCompatTextView maxMinutes,
      AppCompatSeekBar playbackSeek, RelativeLayout rlVoiceBoost, Switch sVoiceBoost,
      MaterialButton saveButton, AppCompatTextView shutdownIndicator,
      AppCompatSeekBar shutdownSeek, LinearLayout speedContainer, AppCompatTextView speedIndicator,
      View vDisableVoiceBoost) {
    this.rootView = rootView;
    this.baseMinutes = baseMinutes;
    this.cancelButton = cancelButton;
    this.llVoiceBoost = llVoiceBoost;
    this.maxMinutes = maxMinutes;
    this.playbackSeek = playbackSeek;
    this.rlVoiceBoost = rlVoiceBoost;
    this.sVoiceBoost = sVoiceBoost;
    this.saveButton = saveButton;
    this.shutdownIndicator = shutdownIndicator;
    this.shutdownSeek = shutdownSeek;
    this.speedContainer = speedContainer;
    this.speedIndicator = speedIndicator;
    this.vDisableVoiceBoost = vDisableVoiceBoost;
  }

  /**
   * Returns the same root that bind received, typed as LinearLayout.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the parent only lends layout parameters, then adds the
   * root itself when asked, so parent must be non-null in that case. The result goes through bind,
   * so a layout missing a required view throws here.
   */
  public static DialogPlayerConfigBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_player_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogPlayerConfigBinding bind(View rootView) {
    int id;
    // Breaking out of this block skips the return and reaches the error path with id holding the
    // view that was not found; id is assigned before every break, so it is definitely set there.
    missingId: {
      // findChildViewById searches beneath the root and skips the root itself; the variable's type
      // decides the class check, so a mismatched class throws ClassCastException rather than the
      // missing-view message.
      AppCompatTextView baseMinutes = ViewBindings.findChildViewById(rootView, R.id.baseMinutes);
      if (baseMinutes == null) {
        id = R.id.baseMinutes;
        break missingId;
      }

      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancelButton);
      if (cancelButton == null) {
        id = R.id.cancelButton;
        break missingId;
      }

      LinearLayout llVoiceBoost = ViewBindings.findChildViewById(rootView, R.id.llVoiceBoost);
      if (llVoiceBoost == null) {
        id = R.id.llVoiceBoost;
        break missingId;
      }

      AppCompatTextView maxMinutes = ViewBindings.findChildViewById(rootView, R.id.maxMinutes);
      if (maxMinutes == null) {
        id = R.id.maxMinutes;
        break missingId;
      }

      AppCompatSeekBar playbackSeek = ViewBindings.findChildViewById(rootView, R.id.playbackSeek);
      if (playbackSeek == null) {
        id = R.id.playbackSeek;
        break missingId;
      }

      RelativeLayout rlVoiceBoost = ViewBindings.findChildViewById(rootView, R.id.rlVoiceBoost);
      if (rlVoiceBoost == null) {
        id = R.id.rlVoiceBoost;
        break missingId;
      }

      Switch sVoiceBoost = ViewBindings.findChildViewById(rootView, R.id.sVoiceBoost);
      if (sVoiceBoost == null) {
        id = R.id.sVoiceBoost;
        break missingId;
      }

      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, R.id.saveButton);
      if (saveButton == null) {
        id = R.id.saveButton;
        break missingId;
      }

      AppCompatTextView shutdownIndicator = ViewBindings.findChildViewById(rootView, R.id.shutdownIndicator);
      if (shutdownIndicator == null) {
        id = R.id.shutdownIndicator;
        break missingId;
      }

      AppCompatSeekBar shutdownSeek = ViewBindings.findChildViewById(rootView, R.id.shutdownSeek);
      if (shutdownSeek == null) {
        id = R.id.shutdownSeek;
        break missingId;
      }

      LinearLayout speedContainer = ViewBindings.findChildViewById(rootView, R.id.speedContainer);
      if (speedContainer == null) {
        id = R.id.speedContainer;
        break missingId;
      }

      AppCompatTextView speedIndicator = ViewBindings.findChildViewById(rootView, R.id.speedIndicator);
      if (speedIndicator == null) {
        id = R.id.speedIndicator;
        break missingId;
      }

      View vDisableVoiceBoost = ViewBindings.findChildViewById(rootView, R.id.vDisableVoiceBoost);
      if (vDisableVoiceBoost == null) {
        id = R.id.vDisableVoiceBoost;
        break missingId;
      }

      return new DialogPlayerConfigBinding((LinearLayout) rootView, baseMinutes, cancelButton,
          llVoiceBoost, maxMinutes, playbackSeek, rlVoiceBoost, sVoiceBoost, saveButton,
          shutdownIndicator, shutdownSeek, speedContainer, speedIndicator, vDisableVoiceBoost);
    }
    // The message names only the first gap in lookup order: with both shutdownSeek and saveButton
    // absent, saveButton is checked first and is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
