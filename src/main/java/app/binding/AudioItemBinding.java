/*
 * Holds typed references to the views of one audio list item, built from a row that is already
 * inflated. bind looks up each required child by id in a fixed order and stops at the first one it
 * cannot find. It then throws with that view's resource name; otherwise it returns a binding whose
 * fields never change. The root and container fields both refer to the view passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

@SuppressWarnings("all")
public final class AudioItemBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns; it is the same object as container.
   */
  private final ConstraintLayout root;

  public final RoundedImageView audioImageView;

  public final AppCompatTextView audioTextView;

  public final ConstraintLayout container;

  public final ImageView podcastIcon;

  public final AppCompatTextView podcastTextView;

  public final AppCompatTextView positionTextView;

  /**
   * Private, so bind is the only way to build an instance, and every instance has passed all of
   * bind's lookups.
   */
  private AudioItemBinding(ConstraintLayout root, RoundedImageView audioImageView,
      AppCompatTextView audioTextView, ConstraintLayout container, ImageView podcastIcon,
      AppCompatTextView podcastTextView, AppCompatTextView positionTextView) {
    this.root = root;
    this.audioImageView = audioImageView;
    this.audioTextView = audioTextView;
    this.container = container;
    this.podcastIcon = podcastIcon;
    this.podcastTextView = podcastTextView;
    this.positionTextView = positionTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * rootView must be a ConstraintLayout, because it is cast for both container and root. The
   * lookups search only the views below rootView, so rootView's own id is never matched.
   */
  public static AudioItemBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.audioImageView;
      RoundedImageView audioImageView = ViewBindings.findChildViewById(rootView, id);
      if (audioImageView == null) {
        break missingId;
      }

      id = R.id.audioTextView;
      AppCompatTextView audioTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioTextView == null) {
        break missingId;
      }

      // No lookup is needed here, since the container is the root view itself. The cast runs after
      // the first two lookups, so a root of another type throws ClassCastException at this point.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.podcastIcon;
      ImageView podcastIcon = ViewBindings.findChildViewById(rootView, id);
      if (podcastIcon == null) {
        break missingId;
      }

      id = R.id.podcastTextView;
      AppCompatTextView podcastTextView = ViewBindings.findChildViewById(rootView, id);
      if (podcastTextView == null) {
        break missingId;
      }

      id = R.id.positionTextView;
      AppCompatTextView positionTextView = ViewBindings.findChildViewById(rootView, id);
      if (positionTextView == null) {
        break missingId;
      }

      return new AudioItemBinding((ConstraintLayout) rootView, audioImageView, audioTextView,
          container, podcastIcon, podcastTextView, positionTextView);
    }
    // For example, if audioImageView and audioTextView are found but podcastIcon is not, id still
    // holds R.id.podcastIcon. The message then names that entry in getResourceName's full
    // "package:type/entry" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
