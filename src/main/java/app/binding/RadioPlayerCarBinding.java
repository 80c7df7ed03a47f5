/*
 * Binds the activity_radio_player_car layout: background and radio images, a name label, two close
 * controls, a RadioPlayerControls widget, a touch-detector view and two views that may be absent.
 * inflate builds the tree, by default without attaching it, and calls bind. bind requires most
 * children but accepts null for controlsContainer and radioList. The root is stored without a
 * cast, so the layout may have any root type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.ui.radio.widget.RadioPlayerControls;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RadioPlayerCarBinding implements ViewBinding {
  private final View rootView;
  public final ImageView background;
  public final MaterialButton closeButton;
  public final ImageView closeButtonTop;
  /**
   * Same object as rootView; bind passes the root for both constructor parameters.
   */
  public final View rootContainer;
  public final RadioPlayerControls controls;
  /**
   * Null when the bound layout has no view with this id, so callers must check before use;
   * radioList follows the same rule.
   */
  public final LinearLayout controlsContainer;

  public final View playButtonTouchDetector;
  public final ImageView radioImage;
  public final CleanRecyclerView radioList;
  public final TextView radioName;

  private RadioPlayerCarBinding(View rootView, ImageView background,
      MaterialButton closeButton, ImageView closeButtonTop, View rootContainer,
      RadioPlayerControls controls, LinearLayout controlsContainer,
      View playButtonTouchDetector, ImageView radioImage,
      CleanRecyclerView radioList, TextView radioName) {
    this.rootView = rootView;
    this.background = background;
    this.closeButton = closeButton;
    this.closeButtonTop = closeButtonTop;
    this.rootContainer = rootContainer;
    this.controls = controls;
    this.controlsContainer = controlsContainer;
    this.playButtonTouchDetector = playButtonTouchDetector;
    this.radioImage = radioImage;
    this.radioList = radioList;
    this.radioName = radioName;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Convenience overload: there is no parent and no attachment, so inflation gives the root no
   * parent layout params.
   */
  public static RadioPlayerCarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RadioPlayerCarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added manually when requested, so bind always receives the layout's
    // own root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_radio_player_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RadioPlayerCarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.closeButtonTop;
      ImageView closeButtonTop = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonTop == null) {
        break missingId;
      }

      id = R.id.controls;
      RadioPlayerControls controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      // Optional view, may be null
      LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, R.id.controlsContainer);

      // The optional lookups above skip the id assignment. When a required lookup fails, id still
      // names that required view, and a missing optional view never causes a break.
      id = R.id.playButtonTouchDetector;
      View playButtonTouchDetector = ViewBindings.findChildViewById(rootView, id);
      if (playButtonTouchDetector == null) {
        break missingId;
      }

      id = R.id.radioImage;
      ImageView radioImage = ViewBindings.findChildViewById(rootView, id);
      if (radioImage == null) {
        break missingId;
      }

      // Optional view, may be null
      CleanRecyclerView radioList = ViewBindings.findChildViewById(rootView, R.id.radioList);

      id = R.id.radioName;
      TextView radioName = ViewBindings.findChildViewById(rootView, id);
      if (radioName == null) {
        break missingId;
      }

      // Example: if both optional views are missing and the rest are present, construction
      // succeeds with controlsContainer and radioList set to null.
      return new RadioPlayerCarBinding(rootView, background, closeButton, closeButtonTop, rootView,
          controls, controlsContainer, playButtonTouchDetector, radioImage, radioList, radioName);
    }
    // Reached only after a break from a required lookup, so this message never names an optional
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
