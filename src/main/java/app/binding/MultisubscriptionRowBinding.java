/*
 * Binds one subscription row, laid out as a LinearLayout holding an image, a name and an action
 * button inside a frame. bind resolves four children by ids whose resource names differ from the
 * field names. It stops at the first missing one with a NullPointerException naming it. inflate
 * produces the row detached, optionally attaches it, and then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

@SuppressWarnings("all")
public final class MultisubscriptionRowBinding implements ViewBinding {
  private final LinearLayout root;

  public final FrameLayout actionButtonContainer;

  public final MaterialButton actionButton;

  public final RoundedImageView podcastImage;

  public final AppCompatTextView podcastName;

  private MultisubscriptionRowBinding(LinearLayout root, FrameLayout actionButtonContainer,
      MaterialButton actionButton, RoundedImageView podcastImage, AppCompatTextView podcastName) {
    this.root = root;
    this.actionButtonContainer = actionButtonContainer;
    this.actionButton = actionButton;
    this.podcastImage = podcastImage;
    this.podcastName = podcastName;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static MultisubscriptionRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is a separate step so that the value passed to bind is the row root, not the
    // parent.
    View root = inflater.inflate(R.layout.multisubscription_row, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MultisubscriptionRowBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Stored in actionButtonContainer. The resource name does not match the field name, so trace
      // this view by its id.
      id = R.id.flActionButtonContainer;
      FrameLayout actionButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonContainer == null) {
        break missingId;
      }

      id = R.id.mbActionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.rivPodcast;
      RoundedImageView podcastImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastImage == null) {
        break missingId;
      }

      id = R.id.tvPodcastName;
      AppCompatTextView podcastName = ViewBindings.findChildViewById(rootView, id);
      if (podcastName == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root. It runs only after all four lookups have
      // passed.
      return new MultisubscriptionRowBinding((LinearLayout) rootView, actionButtonContainer,
          actionButton, podcastImage, podcastName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
