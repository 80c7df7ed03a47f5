/*
 * Binds one audiobook category list item, a ConstraintLayout root holding a rounded category
 * image, a selector background view, a category label and a check image. inflate builds the item
 * view and passes it to bind. bind requires all four children and returns the binding, or throws
 * with the first missing id's resource name. Item views are typically inflated against a
 * RecyclerView parent with attachToParent false.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemAudiobookCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final RoundedImageView categoryImage;

  @NonNull
  public final View selectorBackground;

  /**
   * LimitedScalingTextView is a widget class from this program. The binding only stores the
   * reference.
   */
  @NonNull
  public final LimitedScalingTextView categoryText;

  @NonNull
  public final ImageView checkImage;

  private ItemAudiobookCategoryBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull RoundedImageView categoryImage, @NonNull View selectorBackground,
      @NonNull LimitedScalingTextView categoryText, @NonNull ImageView checkImage) {
    this.rootLayout = rootLayout;
    this.categoryImage = categoryImage;
    this.selectorBackground = selectorBackground;
    this.categoryText = categoryText;
    this.checkImage = checkImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemAudiobookCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the item correct layout params while leaving it detached. With
    // attachToParent true, the item is added below and parent must be non-null.
    View root = inflater.inflate(R.layout.item_audiobook_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAudiobookCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audiobookCategoryImageView;
      RoundedImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.audiobookCategorySelectorBackground;
      // Typed as plain View, so any widget class carrying this id is accepted.
      View selectorBackground = ViewBindings.findChildViewById(rootView, id);
      if (selectorBackground == null) {
        break missingId;
      }

      id = R.id.audiobookCategoryTextView;
      LimitedScalingTextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.checkImageView;
      // checkImageView is the last required lookup. A layout that has every other child but lacks
      // this one still fails.
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      // The root is cast after the lookups. A root that is not a ConstraintLayout fails only once
      // all four children exist.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new ItemAudiobookCategoryBinding(rootLayout, categoryImage, selectorBackground,
          categoryText, checkImage);
    }
    // Example: if audiobookCategoryTextView is absent, the image and the selector background are
    // found first. The message then names audiobookCategoryTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
