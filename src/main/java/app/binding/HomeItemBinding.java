/*
 * Binds an already inflated home item view, rooted in a FrameLayout, to six child views. There is
 * no inflate method, so callers inflate the layout themselves and pass its root to bind. bind
 * looks up each child by id and throws naming the first one that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * Typed as plain View, so a view of any type carrying this id satisfies bind. The same holds for
   * mask.
   */
  @NonNull
  public final View blackMask;

  @NonNull
  public final RoundedImageView frontIcon;

  /**
   * Filled from the id guideline4, not from an id named guideline.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LimitedScalingTextView homeItemName;

  @NonNull
  public final View mask;

  /**
   * Arguments arrive in a different order than bind looks them up; ivBackgroundImage is looked up
   * fifth but passed first. blackMask and mask share the type View, so swapping them compiles.
   */
  private HomeItemBinding(@NonNull FrameLayout root, @NonNull ImageView backgroundImage,
      @NonNull View blackMask, @NonNull RoundedImageView frontIcon, @NonNull Guideline guideline,
      @NonNull LimitedScalingTextView homeItemName, @NonNull View mask) {
    this.root = root;
    this.backgroundImage = backgroundImage;
    this.blackMask = blackMask;
    this.frontIcon = frontIcon;
    this.guideline = guideline;
    this.homeItemName = homeItemName;
    this.mask = mask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blackMask;
      View blackMask = ViewBindings.findChildViewById(rootView, id);
      if (blackMask == null) {
        break missingId;
      }

      id = R.id.frontIcon;
      RoundedImageView frontIcon = ViewBindings.findChildViewById(rootView, id);
      if (frontIcon == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.homeItemName;
      LimitedScalingTextView homeItemName = ViewBindings.findChildViewById(rootView, id);
      if (homeItemName == null) {
        break missingId;
      }

      // The id ivBackgroundImage feeds the field backgroundImage.
      id = R.id.ivBackgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      // The FrameLayout cast runs after all lookups, so a wrong root type fails with
      // ClassCastException only once every child was found.
      return new HomeItemBinding((FrameLayout) rootView, backgroundImage, blackMask, frontIcon,
          guideline, homeItemName, mask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
