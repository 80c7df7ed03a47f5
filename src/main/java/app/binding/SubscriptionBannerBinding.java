/*
 * Binds an already-inflated ConstraintLayout banner made of two background images, a guideline, an
 * image and a title. bind checks each child id in order, reuses the root as container and throws a
 * NullPointerException naming the first id that is missing. Only when all five are present does it
 * return a binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class SubscriptionBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView backgroundRipple;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Filled from the id guideline3; a missing-view error reports that name.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView subscriptionImage;

  @NonNull
  public final AppCompatTextView subscriptionTitle;

  private SubscriptionBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull ImageView backgroundRipple,
      @NonNull ConstraintLayout container, @NonNull Guideline guideline,
      @NonNull ImageView subscriptionImage, @NonNull AppCompatTextView subscriptionTitle) {
    this.rootView = rootView;
    this.background = background;
    this.backgroundRipple = backgroundRipple;
    this.container = container;
    this.guideline = guideline;
    this.subscriptionImage = subscriptionImage;
    this.subscriptionTitle = subscriptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.backgroundRipple;
      ImageView backgroundRipple = ViewBindings.findChildViewById(rootView, id);
      if (backgroundRipple == null) {
        break missingId;
      }

      // container is the root cast rather than found, so container and getRoot() are the same
      // object. A root of another type fails here with ClassCastException after background and
      // backgroundRipple were found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.guideline3;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.subscriptionImage;
      ImageView subscriptionImage = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionImage == null) {
        break missingId;
      }

      id = R.id.subscriptionTitle;
      AppCompatTextView subscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTitle == null) {
        break missingId;
      }

      return new SubscriptionBannerBinding((ConstraintLayout) rootView, background, backgroundRipple,
          container, guideline, subscriptionImage, subscriptionTitle);
    }
    // For example, if only subscriptionTitle is missing, the first four lookups succeed, id still
    // holds the subscriptionTitle id at the break, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
