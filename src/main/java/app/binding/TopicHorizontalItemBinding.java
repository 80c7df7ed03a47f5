/*
 * Binds one horizontal topic item layout. It holds a check image, a rounded topic image, a
 * selector background view and a LimitedScalingTextView, under a ConstraintLayout root. inflate
 * creates the item and calls bind. bind resolves the four ids in order and throws naming the first
 * missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class TopicHorizontalItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Found under the layout id checkImageView. The field name drops the View suffix, as do
   * topicImage and topicText.
   */
  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final RoundedImageView topicImage;

  /**
   * Typed as plain View, so only base View methods are available on it without a cast.
   */
  @NonNull
  public final View topicSelectorBackground;

  @NonNull
  public final LimitedScalingTextView topicText;

  private TopicHorizontalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checkImage, @NonNull RoundedImageView topicImage,
      @NonNull View topicSelectorBackground, @NonNull LimitedScalingTextView topicText) {
    this.root = rootView;
    this.checkImage = checkImage;
    this.topicImage = topicImage;
    this.topicSelectorBackground = topicSelectorBackground;
    this.topicText = topicText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TopicHorizontalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the item layout params derived from the
    // parent without adding it. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_topic_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicHorizontalItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.checkImageView;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, R.id.checkImageView);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.topicImageView;
      // The lookup is typed as RoundedImageView, so the element under this id in the layout must
      // be that class or a subclass.
      RoundedImageView topicImage = ViewBindings.findChildViewById(rootView, R.id.topicImageView);
      if (topicImage == null) {
        break missingId;
      }

      id = R.id.topicSelectorBackground;
      View topicSelectorBackground = ViewBindings.findChildViewById(rootView, R.id.topicSelectorBackground);
      if (topicSelectorBackground == null) {
        break missingId;
      }

      id = R.id.topicTextView;
      // The text element under topicTextView must be a LimitedScalingTextView for this typed
      // lookup to return it.
      LimitedScalingTextView topicText = ViewBindings.findChildViewById(rootView, R.id.topicTextView);
      if (topicText == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, or it throws ClassCastException.
      return new TopicHorizontalItemBinding((ConstraintLayout) rootView, checkImage, topicImage,
          topicSelectorBackground, topicText);
    }
    // getResourceName returns the package:type/entry form, so the exception message shows the full
    // qualified id of the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
