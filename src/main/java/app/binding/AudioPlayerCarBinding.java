/*
 * Gives typed access to the views of the car audio player screen, either by inflating that layout
 * or by binding an existing root. Both inflate overloads lead into bind, which finds seven
 * required children by id in order and throws with the resource name of the first missing view.
 * The root is kept as a plain View and never cast, so any view type can serve as root. The
 * container field holds the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.ui.player.widget.AudioPlayerControls;

@SuppressWarnings("all")
public final class AudioPlayerCarBinding implements ViewBinding {
  /**
   * Stored uncast, and container refers to the same view.
   */
  private final View root;

  public final FrameLayout audioNameContainer;

  public final ImageView background;

  public final MaterialButton closeButton;

  public final ImageView closeButtonTop;

  public final View container;

  public final AudioPlayerControls controls;

  public final AppCompatTextView playListName;

  public final AppCompatTextView tvOwnerName;

  private AudioPlayerCarBinding(View root, FrameLayout audioNameContainer, ImageView background,
      MaterialButton closeButton, ImageView closeButtonTop, View container,
      AudioPlayerControls controls, AppCompatTextView playListName, AppCompatTextView tvOwnerName) {
    this.root = root;
    this.audioNameContainer = audioNameContainer;
    this.background = background;
    this.closeButton = closeButton;
    this.closeButtonTop = closeButtonTop;
    this.container = container;
    this.controls = controls;
    this.playListName = playListName;
    this.tvOwnerName = tvOwnerName;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * Shorthand for inflating without a parent and without attaching. The root then gets no layout
   * params from a parent.
   */
  public static AudioPlayerCarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AudioPlayerCarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the parent only supplies layout params.
    // Attaching happens below so that bind always receives the layout's own root rather than the
    // parent, which is what inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_audio_player_car, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups search the views below rootView. Their order decides which id is reported when
   * several views are missing.
   */
  public static AudioPlayerCarBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.audioNameContainer;
      FrameLayout audioNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioNameContainer == null) {
        break missingId;
      }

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
      AudioPlayerControls controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.playListName;
      AppCompatTextView playListName = ViewBindings.findChildViewById(rootView, id);
      if (playListName == null) {
        break missingId;
      }

      id = R.id.tvOwnerName;
      AppCompatTextView tvOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnerName == null) {
        break missingId;
      }

      // rootView is passed twice, as root and as container, so both fields name the same view.
      return new AudioPlayerCarBinding(rootView, audioNameContainer, background, closeButton,
          closeButtonTop, rootView, controls, playListName, tvOwnerName);
    }
    // Reached only through a break, so id always holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
