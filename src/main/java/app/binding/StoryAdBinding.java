/*
 * Binds the story ad fragment layout. It holds a FullScreenNativeAd view, a progress bar, four
 * image layers and two included layouts wrapped in their own bindings: the clickable area and the
 * header. bind resolves the children in a fixed order and throws naming the first missing id. The
 * container field is not looked up by id. It is the root itself cast to ConstraintLayout, so root
 * and container always refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.widget.FullScreenNativeAd;

public final class StoryAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FullScreenNativeAd adView;

  @NonNull
  public final NextPreviousBinding clickableArea;

  @NonNull
  public final StoryViewBinding header;

  /**
   * This is the same object as the root returned by getRoot, exposed under its own name.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBar storyAdProgress;

  @NonNull
  public final AppCompatImageView bottomGradientLayer;

  @NonNull
  public final AppCompatImageView backgroundImage;

  @NonNull
  public final AppCompatImageView transparencyLayer;

  @NonNull
  public final AppCompatImageView radialGradientLayer;

  /**
   * Four AppCompatImageView parameters come in a row. Swapping any two would compile and paint
   * layers in the wrong order of the view stack.
   */
  private StoryAdBinding(@NonNull ConstraintLayout rootView, @NonNull FullScreenNativeAd adView,
      @NonNull NextPreviousBinding clickableArea, @NonNull StoryViewBinding header,
      @NonNull ConstraintLayout container, @NonNull ProgressBar storyAdProgress,
      @NonNull AppCompatImageView bottomGradientLayer, @NonNull AppCompatImageView backgroundImage,
      @NonNull AppCompatImageView transparencyLayer,
      @NonNull AppCompatImageView radialGradientLayer) {
    this.root = rootView;
    this.adView = adView;
    this.clickableArea = clickableArea;
    this.header = header;
    this.container = container;
    this.storyAdProgress = storyAdProgress;
    this.bottomGradientLayer = bottomGradientLayer;
    this.backgroundImage = backgroundImage;
    this.transparencyLayer = transparencyLayer;
    this.radialGradientLayer = radialGradientLayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static StoryAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent without attaching keeps parent-derived layout params. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_story_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryAdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.adView;
      FullScreenNativeAd adView = ViewBindings.findChildViewById(rootView, R.id.adView);
      if (adView == null) {
        break missingId;
      }

      id = R.id.clickableAreaLayout;
      View clickableArea = ViewBindings.findChildViewById(rootView, R.id.clickableAreaLayout);
      if (clickableArea == null) {
        break missingId;
      }
      // The clickable area is wrapped through NextPreviousBinding.from, while the header below
      // uses StoryViewBinding.bind. This wrapping runs before the header lookup begins.
      NextPreviousBinding binding_clickableArea = NextPreviousBinding.from(clickableArea);

      id = R.id.headerLayout;
      View header = ViewBindings.findChildViewById(rootView, R.id.headerLayout);
      if (header == null) {
        break missingId;
      }
      StoryViewBinding binding_header = StoryViewBinding.bind(header);

      // There is no lookup and no null check here. The cast throws ClassCastException before the
      // remaining lookups if the root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.storyAdProgress;
      ProgressBar storyAdProgress = ViewBindings.findChildViewById(rootView, R.id.storyAdProgress);
      if (storyAdProgress == null) {
        break missingId;
      }

      // The field names drop the layout id prefixes: bottomGradientLayer is found as
      // storyBackgroundBottomGradientLayer, and the three layers below follow the same pattern.
      id = R.id.storyBackgroundBottomGradientLayer;
      AppCompatImageView bottomGradientLayer = ViewBindings.findChildViewById(rootView, R.id.storyBackgroundBottomGradientLayer);
      if (bottomGradientLayer == null) {
        break missingId;
      }

      id = R.id.storyBackgroundImage;
      AppCompatImageView backgroundImage = ViewBindings.findChildViewById(rootView, R.id.storyBackgroundImage);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.storyBackgroundTransparencyLayer;
      AppCompatImageView transparencyLayer = ViewBindings.findChildViewById(rootView, R.id.storyBackgroundTransparencyLayer);
      if (transparencyLayer == null) {
        break missingId;
      }

      // This layer's id uses the storyDisplay prefix, unlike the storyBackground ids of the other
      // three.
      id = R.id.storyDisplayRadialGradientLayer;
      AppCompatImageView radialGradientLayer = ViewBindings.findChildViewById(rootView, R.id.storyDisplayRadialGradientLayer);
      if (radialGradientLayer == null) {
        break missingId;
      }

      // rootView is passed twice in effect, once cast here and once as container, so both fields
      // hold the same view.
      return new StoryAdBinding((ConstraintLayout) rootView, adView, binding_clickableArea,
          binding_header, container, storyAdProgress, bottomGradientLayer, backgroundImage,
          transparencyLayer, radialGradientLayer);
    }
    // id names the last lookup started, which is the one that found nothing, since the break skips
    // everything after it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
