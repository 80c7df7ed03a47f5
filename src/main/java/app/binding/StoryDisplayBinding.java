/*
 * Binds one story page, inflated from fragment_story_display with a ConstraintLayout root. It
 * covers a content frame, an image view, an ExoPlayer PlayerView with a progress bar, three image
 * layers for gradients and transparency, an overlay, and nested bindings for the tap area and
 * header. inflate feeds the new tree to bind. bind resolves ten ids in order, building the two
 * nested bindings as it goes, and throws naming the first absent id. Image and video views are
 * both bound every time; choosing which one shows is left to callers.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StoryDisplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wraps the view at R.id.clickableAreaLayout; the field name drops the Layout suffix, so error
   * messages differ from it.
   */
  @NonNull
  public final NextPreviousBinding2 clickableArea;

  /**
   * Wraps the view at R.id.headerLayout in a StoryViewBinding.
   */
  @NonNull
  public final StoryViewBinding header;

  /**
   * Found under R.id.storyContentLayout.
   */
  @NonNull
  public final FrameLayout storyContent;

  @NonNull
  public final AppCompatImageView storyDisplayBottomGradientLayer;

  @NonNull
  public final AppCompatImageView storyDisplayImage;

  @NonNull
  public final AppCompatImageView storyDisplayRadialGradientLayer;

  @NonNull
  public final AppCompatImageView storyDisplayTransparencyLayer;

  /**
   * ExoPlayer's PlayerView. This binding only holds the reference and attaches no player to it.
   */
  @NonNull
  public final PlayerView storyDisplayVideo;

  @NonNull
  public final ProgressBar storyDisplayVideoProgress;

  @NonNull
  public final ConstraintLayout storyOverlay;

  private StoryDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull NextPreviousBinding2 clickableArea, @NonNull StoryViewBinding header,
      @NonNull FrameLayout storyContent, @NonNull AppCompatImageView storyDisplayBottomGradientLayer,
      @NonNull AppCompatImageView storyDisplayImage,
      @NonNull AppCompatImageView storyDisplayRadialGradientLayer,
      @NonNull AppCompatImageView storyDisplayTransparencyLayer,
      @NonNull PlayerView storyDisplayVideo, @NonNull ProgressBar storyDisplayVideoProgress,
      @NonNull ConstraintLayout storyOverlay) {
    this.rootView = rootView;
    this.clickableArea = clickableArea;
    this.header = header;
    this.storyContent = storyContent;
    this.storyDisplayBottomGradientLayer = storyDisplayBottomGradientLayer;
    this.storyDisplayImage = storyDisplayImage;
    this.storyDisplayRadialGradientLayer = storyDisplayRadialGradientLayer;
    this.storyDisplayTransparencyLayer = storyDisplayTransparencyLayer;
    this.storyDisplayVideo = storyDisplayVideo;
    this.storyDisplayVideoProgress = storyDisplayVideoProgress;
    this.storyOverlay = storyOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater, so the returned root is the new view
    // even when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_story_display, parent, false);
    // parent must be non-null when this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryDisplayBinding bind(@NonNull View rootView) {
    // Tracks the id being checked so a break can report it.
    int id;
    missingId: {
      // Nested bindings are built as soon as their container is found. An exception from the
      // clickable area or header binding therefore surfaces before storyContentLayout is looked
      // up.
      id = R.id.clickableAreaLayout;
      View clickableArea = ViewBindings.findChildViewById(rootView, id);
      if (clickableArea == null) {
        break missingId;
      }
      NextPreviousBinding2 binding_clickableArea = NextPreviousBinding2.bind(clickableArea);

      id = R.id.headerLayout;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      StoryViewBinding binding_header = StoryViewBinding.bind(header);

      id = R.id.storyContentLayout;
      FrameLayout storyContent = ViewBindings.findChildViewById(rootView, id);
      if (storyContent == null) {
        break missingId;
      }

      id = R.id.storyDisplayBottomGradientLayer;
      AppCompatImageView storyDisplayBottomGradientLayer = ViewBindings.findChildViewById(rootView, id);
      if (storyDisplayBottomGradientLayer == null) {
        break missingId;
      }

      id = R.id.storyDisplayImage;
      AppCompatImageView storyDisplayImage = ViewBindings.findChildViewById(rootView, id);
      if (storyDisplayImage == null) {
        break missingId;
      }

      id = R.id.storyDisplayRadialGradientLayer;
      AppCompatImageView storyDisplayRadialGradientLayer = ViewBindings.findChildViewById(rootView, id);
      if (storyDisplayRadialGradientLayer == null) {
        break missingId;
      }

      id = R.id.storyDisplayTransparencyLayer;
      AppCompatImageView storyDisplayTransparencyLayer = ViewBindings.findChildViewById(rootView, id);
      if (storyDisplayTransparencyLayer == null) {
        break missingId;
      }

      id = R.id.storyDisplayVideo;
      // The generic lookup casts to PlayerView on assignment, so a different view class under this
      // id throws ClassCastException instead of the missing-id error.
      PlayerView storyDisplayVideo = ViewBindings.findChildViewById(rootView, id);
      if (storyDisplayVideo == null) {
        break missingId;
      }

      id = R.id.storyDisplayVideoProgress;
      ProgressBar storyDisplayVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (storyDisplayVideoProgress == null) {
        break missingId;
      }

      id = R.id.storyOverlay;
      ConstraintLayout storyOverlay = ViewBindings.findChildViewById(rootView, id);
      if (storyOverlay == null) {
        break missingId;
      }

      // The root cast runs last, after all ten lookups, and throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new StoryDisplayBinding((ConstraintLayout) rootView, binding_clickableArea,
          binding_header, storyContent, storyDisplayBottomGradientLayer, storyDisplayImage,
          storyDisplayRadialGradientLayer, storyDisplayTransparencyLayer, storyDisplayVideo,
          storyDisplayVideoProgress, storyOverlay);
    }
    // Example: with storyDisplayVideo absent, seven earlier checks pass, the eighth breaks, and
    // the message ends in :id/storyDisplayVideo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
