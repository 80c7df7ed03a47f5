/*
 * Binds a LinearLayout-rooted row of controls: four AppCompatImageView buttons and a
 * RadioPlayerControls widget. bind casts the root first and then resolves the five children by id
 * in order. It returns the holder only when all five exist; otherwise it throws an exception
 * naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.galtetro.app.R;
import com.galtetro.app.ui.radio.widget.RadioPlayerControls;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RadioControlsBinding implements ViewBinding {
  /**
   * rootView and container hold the same LinearLayout, passed twice to the constructor by bind.
   */
  private final LinearLayout rootView;
  public final LinearLayout container;

  public final AppCompatImageView carModeButton;
  public final RadioPlayerControls controls;
  public final AppCompatImageView likeButton;
  public final AppCompatImageView showPlaylist;
  public final AppCompatImageView sleepButton;

  private RadioControlsBinding(LinearLayout rootView, LinearLayout container,
      AppCompatImageView carModeButton, RadioPlayerControls controls,
      AppCompatImageView likeButton, AppCompatImageView showPlaylist,
      AppCompatImageView sleepButton) {
    this.rootView = rootView;
    this.container = container;
    this.carModeButton = carModeButton;
    this.controls = controls;
    this.likeButton = likeButton;
    this.showPlaylist = showPlaylist;
    this.sleepButton = sleepButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no inflate method, so the caller inflates the layout and passes its root here.
   */
  public static RadioControlsBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a LinearLayout fails with
      // ClassCastException before any child is searched and before id is assigned, so the
      // missing-view message below is never built in that case.
      LinearLayout container = (LinearLayout) rootView;
      id = R.id.carModeButton;
      AppCompatImageView carModeButton = ViewBindings.findChildViewById(rootView, id);
      if (carModeButton == null) {
        break missingId;
      }
      id = R.id.controls;
      RadioPlayerControls controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }
      id = R.id.likeButton;
      AppCompatImageView likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }
      id = R.id.showPlaylist;
      AppCompatImageView showPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (showPlaylist == null) {
        break missingId;
      }
      id = R.id.sleepButton;
      AppCompatImageView sleepButton = ViewBindings.findChildViewById(rootView, id);
      if (sleepButton == null) {
        break missingId;
      }
      return new RadioControlsBinding((LinearLayout) rootView,container, carModeButton, controls, likeButton,
          showPlaylist, sleepButton);
    }
    // Reached only by a break, so id was set by the lookup that returned null. Example: a missing
    // likeButton is reported by name after carModeButton and controls were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
