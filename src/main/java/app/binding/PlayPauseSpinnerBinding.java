/*
 * Binds a play/pause ImageView and a ProgressWheel spinner. inflate adds the player_radio_controls
 * views directly into the given parent and then binds against that parent, so the parent itself
 * becomes the binding's root. bind can also be called on an existing view tree and throws, naming
 * the id, when either child is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtetro.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayPauseSpinnerBinding implements ViewBinding {
  private final View rootView;

  public final ImageView playPauseButton;
  public final ProgressWheel spinner;

  private PlayPauseSpinnerBinding(View rootView, ImageView playPauseButton,
      ProgressWheel spinner) {
    this.rootView = rootView;
    this.playPauseButton = playPauseButton;
    this.spinner = spinner;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static PlayPauseSpinnerBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // The layout is inflated straight into the parent, so a parent is required; a null parent
    // fails here with the message "parent" instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to it.
    inflater.inflate(R.layout.player_radio_controls, parent);
    return bind(parent);
  }

  /**
   * rootView can be any View because it is stored without a cast; the lookups stop at the first
   * missing child.
   */
  public static PlayPauseSpinnerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressWheel spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      return new PlayPauseSpinnerBinding(rootView, playPauseButton, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
