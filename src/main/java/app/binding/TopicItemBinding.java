/*
 * Binds the item_topic layout: a check image, a rounded topic image, a selector background view
 * and a title, under a ConstraintLayout root. inflate creates the item detached and attaches it
 * only on request. bind then checks the four IDs in order, and a missing one aborts with a
 * NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class TopicItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names differ from their IDs: checkImage comes from checkImageView, topicImage from
   * topicImageView, and topicTitle from topicTextView.
   */
  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final RoundedImageView topicImage;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View topicSelectorBackground;

  @NonNull
  public final AppCompatTextView topicTitle;

  private TopicItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView checkImage,
      @NonNull RoundedImageView topicImage, @NonNull View topicSelectorBackground,
      @NonNull AppCompatTextView topicTitle) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.topicImage = topicImage;
    this.topicSelectorBackground = topicSelectorBackground;
    this.topicTitle = topicTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the item layout params from parent without
    // adding it. addView below needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicItemBinding bind(@NonNull View rootView) {
    int id;
    // id names the current lookup, so after a break it identifies the first of the four views that
    // was not found.
    missingId: {
      id = R.id.checkImageView;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.topicImageView;
      RoundedImageView topicImage = ViewBindings.findChildViewById(rootView, id);
      if (topicImage == null) {
        break missingId;
      }

      id = R.id.topicSelectorBackground;
      View topicSelectorBackground = ViewBindings.findChildViewById(rootView, id);
      if (topicSelectorBackground == null) {
        break missingId;
      }

      id = R.id.topicTextView;
      AppCompatTextView topicTitle = ViewBindings.findChildViewById(rootView, id);
      if (topicTitle == null) {
        break missingId;
      }

      // rootView is cast only after all four lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException.
      return new TopicItemBinding((ConstraintLayout) rootView, checkImage, topicImage,
          topicSelectorBackground, topicTitle);
    }
    // getResourceName maps the integer id back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
